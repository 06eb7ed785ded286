/*
 * Sortable item that adds a group id, contact and phone counts, a position and an ascending flag
 * to SortableItem's name and rank. It also acts as a raw Comparator over other NameComparators.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;
import java.util.Comparator;

public final class NameComparator extends SortableItem implements Serializable,
		Comparator {
	
	private int groupId;
	
	private int contactCount;
	
	private int phoneCount;
	
	private int position;
	
	/**
	 * Starts false; in this class only setAscending and isAscending touch it.
	 */
	private boolean ascending = false;
	
	public final void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
	
	public final void setContactCount(int contactCount) {
		this.contactCount = contactCount;
	}
	
	public final int getContactCount() {
		return contactCount;
	}
	
	public final void setPhoneCount(int phoneCount) {
		this.phoneCount = phoneCount;
	}
	
	// Orders by name in reverse.
	@Override
	public final int compare(Object e1, Object e2) {
		NameComparator n1 = (NameComparator) e1;
		NameComparator n2 = (NameComparator) e2;
		// Swapping the operands reverses the order: compare("Ann", "Bob") is greater than 0, so
		// Bob sorts first. Only the names are read, a null name throws NullPointerException, and
		// any other element type throws ClassCastException.
		return n2.getName().compareTo(n1.getName());
	}
	
	public final int getPhoneCount() {
		return phoneCount;
	}
	
	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public final void applyRank(int rank) {
		// Writes SortableItem's rank, the same field setRank writes.
		super.setRank(rank);
	}
	
	public final boolean isAscending() {
		return ascending;
	}
	
	public final int getGroupId() {
		return groupId;
	}
	
	public final void setPosition(int position) {
		this.position = position;
	}

	public final int getPosition() {
		return position;
	}

	public final int getRankCopy() {
		// Returns SortableItem's rank, which is Integer.MAX_VALUE until set.
		return super.getRank();
	}
}
