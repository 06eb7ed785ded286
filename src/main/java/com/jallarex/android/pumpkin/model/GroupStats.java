package com.jallarex.android.pumpkin.model;

/**
 * A contact's membership of a group, tied to one NameComparator. Both ids start at zero.
 */
public final class GroupStats  {
	
	private int groupId;

	public final int getGroupId() {
		return groupId;
	}
	
	public GroupStats(NameComparator owner){
		this.owner = owner;
	}
	
	final NameComparator owner;

	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public final int getContactId() {
		return contactId;
	}

	public final void setContactId(int contactId) {
		this.contactId = contactId;
	}

	private int contactId;

}
