/*
 * Receives onComplete through a Handler post after watched contacts change.
 */
package com.jallarex.android.pumpkin.cache;

public interface ContactsListener {
	
	public void onComplete();

}
