/*
 * Base for sortable items holding a name and an int rank. rank, accountId, groupId and timestamp
 * all start at their type's MAX_VALUE, and only name and rank have accessors.
 */
package com.jallarex.android.pumpkin.model;

public class SortableItem {
	
	private int accountId = Integer.MAX_VALUE;
	
	public final int getRank() {
		return rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	private int rank = Integer.MAX_VALUE;
	
	private String name;

	private long timestamp = Long.MAX_VALUE;

	/**
	 * Private, so NameComparator's own groupId is a separate field; its getGroupId never reads
	 * this one.
	 */
	private int groupId = Integer.MAX_VALUE;

}
