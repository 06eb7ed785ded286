package com.jallarex.android.pumpkin.model;

/**
 * Group and member counts tied to one NameComparator. Both counts start at zero.
 */
public final class GroupStats  {
	
	private int groupCount;

	public final int getGroupCount() {
		return groupCount;
	}
	
	public GroupStats(NameComparator owner){
		this.owner = owner;
	}
	
	final NameComparator owner;

	public final void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public final int getMemberCount() {
		return memberCount;
	}

	public final void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	private int memberCount;

}
