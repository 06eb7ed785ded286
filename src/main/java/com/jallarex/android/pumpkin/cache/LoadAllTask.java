/*
 * A load task that refreshes the repository's groups and then loads its starred contacts, in that
 * order.
 */
package com.jallarex.android.pumpkin.cache;

final class LoadAllTask extends LoadTask {
	
	public LoadAllTask(ContactRepository owner,LoadType type){
		super(owner,type);
		this.owner = owner;
	}
	
    final ContactRepository owner;
	
	@Override
	public final void execute() {

		ContactRepository.refreshGroups(owner);
		
		ContactRepository.loadStarredContacts(owner);
		
	}

}
