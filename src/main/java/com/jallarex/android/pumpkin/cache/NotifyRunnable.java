/*
 * A Runnable that, when the Handler runs it, calls onComplete on its one listener.
 */
package com.jallarex.android.pumpkin.cache;

final class NotifyRunnable implements Runnable {
	
	public NotifyRunnable(ContactRepository owner,ContactsListener listener){
		this.owner=owner;
		this.listener=listener;
	}
	
	final ContactRepository owner;
	
	private ContactsListener listener;

	@Override
	public final void run() {
		listener.onComplete();
	}

}
