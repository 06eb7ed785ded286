package com.jallarex.android.pumpkin.cache;

/**
 * Calls owner.setContactsFlag with the given order and position on its own thread.
 */
final class SortThread extends Thread {
	
	SortThread(ContactRepository contactRepository,int[] sortOrder,int position){
		this.owner=contactRepository;
		this.sortOrder=sortOrder;
		this.position=position;
	}
	
	final ContactRepository owner;
	
	private final int[] sortOrder;
	
	private final int position;
	
	@Override
	public final void run() {
		owner.setContactsFlag(sortOrder,position);
	}
	
}
