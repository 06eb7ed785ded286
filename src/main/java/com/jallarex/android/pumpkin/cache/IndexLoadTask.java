/*
 * A load task that replaces the repository's contacts with the list loaded by a
 * ContactGroupManager built on the repository's context.
 */
package com.jallarex.android.pumpkin.cache;

import com.jallarex.android.pumpkin.contact.ContactGroupManager;

final class IndexLoadTask extends LoadTask {
	
	public IndexLoadTask(ContactRepository owner,LoadType type){
		super(owner,type);
		this.owner=owner;
		this.type = type;
	}
	
	final ContactRepository owner;
	
	@Override
	public final void execute() {
        ContactGroupManager manager = new ContactGroupManager(owner.context);
        // If loadContacts throws, the old list stays and LoadTask.run marks the task failed.
        owner.contacts = manager.loadContacts();
	}
	

	
}
