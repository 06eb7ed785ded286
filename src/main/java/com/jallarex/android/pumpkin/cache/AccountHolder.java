/*
 * Keeps one shared Account in a static field that starts out null.
 */
package com.jallarex.android.pumpkin.cache;

import com.jallarex.android.pumpkin.model.Account;

public final class AccountHolder {
	
	public static Account account=null;

}
