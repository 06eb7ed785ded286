package com.jallarex.android.pumpkin.cache;

/**
 * Calls owner.setContactsFlag with the given contact ids and status on its own thread.
 */
final class SortThread extends Thread {
	
	SortThread(ContactRepository contactRepository,int[] contactIds,int status){
		this.owner=contactRepository;
		this.contactIds=contactIds;
		this.status=status;
	}
	
	final ContactRepository owner;
	
	private final int[] contactIds;
	
	private final int status;
	
	@Override
	public final void run() {
		owner.setContactsFlag(contactIds,status);
	}
	
}
