/*
 * Mutable contact record that adds names, phones, IM entries, groups, photo, sort data and sync
 * flags to what ContactBase holds. Collections are raw Lists created lazily by the add methods, so
 * their getters return null until something is added. addPhone normalizes numbers and may fill
 * displayName. clone gives the copy its own phone and IM lists but shares their entries.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Contact extends ContactBase implements Serializable, Cloneable {

	private String company;

	private String address;

	/**
	 * Read by the card sent by SMS; nothing stores a department.
	 */
	private String department;

	private String familyName;

	private String middleName;

	private String givenName;

	private int contactId;

	private String displayName;

	private List phones;

	private List imEntries;

	private String nickname;

	private byte[] photo;

	private int photoStatus;

	private List sortEntries;

	private long createdTime;

	private long modifiedTime;

	private int displayOrder;

	private int abId = 0;

	private int flags = 0;

	private List groupIds;

	/**
	 * Starts at -1, so a contact never given a sort index reads differently from one at index 0.
	 */
	private int sortIndex = -1;

	/**
	 * dirty and deleted only ever become true: markDirty and markDeleted set them, and nothing in
	 * the class clears them.
	 */
	private boolean dirty = false;

	private boolean deleted = false;

	// Returns the first phone with the given label and priority 0.
	public final PhoneNumber findMobilePhone(final String labelMobile) {
		if (phones != null) {
			for (Iterator iterator = phones.iterator(); iterator.hasNext();) {
				PhoneNumber entry = (PhoneNumber) iterator.next();
				// Priority must be exactly 0. A phone whose priority was never set keeps
				// PhoneBase's Integer.MAX_VALUE and never matches. getLabel() is dereferenced, so
				// a stored phone with a null label throws here.
				if (entry.getLabel().equals(labelMobile)
						&& entry.getPriority() == 0) {
					return entry;
				}
			}
		}
		// Also returned when the phones list was never created.
		return null;
	}

	public final void addGroupId(final int groupId) {
		if (groupIds == null) {
			groupIds = new ArrayList();
		}
		// Boxed with Integer.valueOf because groupIds is a raw List of Integer objects.
		groupIds.add(Integer.valueOf(groupId));
	}
	
	public final void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public final void addSortEntry(NameComparator comparator) {
		if (sortEntries == null) {
			sortEntries = new ArrayList();
		}
		sortEntries.add(comparator);
	}

	public final void addPhone(final PhoneNumber phone) {
		if (phones == null) {
			phones = new ArrayList();
		}
		// Strips the +86 prefix before storing, so "+861234" becomes "1234". replace removes every
		// occurrence, not only the leading one, and a null number throws here.
		if(phone.getNumber().startsWith("+86")){
			phone.setNumber(phone.getNumber().replace("+86", ""));
		}
		phones.add(phone);
		// The first phone added to a contact without a display name supplies that name, already
		// stripped; later phones leave it alone.
		if(displayName==null){
			displayName=phone.getNumber();
		}
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in this contact.
	 */
	public final void setPhones(List phones) {
		this.phones = phones;
	}

	public final void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public final boolean isDeleted() {
		return deleted;
	}

	public final void markDeleted() {
		deleted = true;
	}

	public final void addExtraId(int extraId) {
		// Creates the extra id list on first use; the int is autoboxed when added.
		if (getExtraIds() == null) {
			setExtraIds(new ArrayList());
		}
		getExtraIds().add(extraId);
	}

	public final void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final void setImEntries(List imEntries) {
		this.imEntries = imEntries;
	}

	public final void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public final void setRawIdFromLong(long longId) {
		// -1 means no raw id and maps to null, and getRawIdAsLong maps null back to -1, so the two
		// round-trip: 42 becomes "42" and returns as 42.
		if (longId == -1L) {
			setRawId(null);
		} else {
			setRawId(String.valueOf(longId));
		}
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final void setGroupIds(List groupIds) {
		this.groupIds = groupIds;
	}

	public final boolean isDirty() {
		return dirty;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies field by field, so groupIds, sortEntries, the photo array and
		// ContactBase's lists remain shared with the original.
		Contact contact = (Contact) super.clone();
		// Only non-empty lists are copied into new ArrayLists, so adding phones to the clone
		// leaves the original's list alone. The PhoneNumber objects themselves stay shared, and an
		// empty list stays the same object.
		if (contact.phones != null && contact.phones.size() > 0) {
			List phones = new ArrayList();
			for (int i = 0; i < contact.phones.size(); i++) {
				PhoneNumber p = (PhoneNumber) contact.phones.get(i);
				phones.add(p);
			}
			contact.phones = phones;
		}

		if (contact.imEntries != null && contact.imEntries.size() > 0) {
			List entries = new ArrayList();
			for (int i = 0; i < contact.imEntries.size(); i++) {
				ImEntry entry = (ImEntry) contact.imEntries.get(i);
				entries.add(entry);
			}
			contact.imEntries = entries;
		}
		return contact;
	}

	public final void markDirty() {
		dirty = true;
	}

	public final void setAbId(int abId) {
		this.abId = abId;
	}

	public final void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public final List getPhones() {
		return phones;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Contact)) {
			return false;
		} else {
			// Combines the inherited equals with a null-safe displayName match, so two null
			// display names pass that part.
			boolean result = super.equals(o);
			Contact c = (Contact) o;
			result = result && (c.displayName == null ? displayName == null : c.displayName.equals(displayName));
			return result;
		}
	}

	public final List getImEntries() {
		return imEntries;
	}

	public final void setSortNameText(String name) {
		// Writes ContactBase's sortName, which getSortNameValue reads back.
		setSortName(name);
	}

	public final void setContactId(int contactId) {
		this.contactId = contactId;
	}
	
	public final String getNickname() {
		return nickname;
	}
	
	public final void setPhotoStatus(int photoStatus) {
		this.photoStatus = photoStatus;
	}
	
	public final void setGivenName(String givenName) {
		this.givenName = givenName;
	}
	
	public final String getCompany() {
		return company;
	}
	
	public final void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}
	
	public final void setMiddleName(String middleName) {
		this.middleName = middleName;
	}
	
	public final String getFamilyName() {
		return familyName;
	}

	public final void setAddress(String address) {
		this.address = address;
	}
	
	public final long getCreatedTime() {
		return createdTime;
	}
	
	public final long getModifiedTime() {
		return modifiedTime;
	}
	
	public final int getDisplayOrder() {
		return displayOrder;
	}
	
	public final int getAbId() {
		return abId;
	}

	public final int getFlags() {
		return flags;
	}

	public final int getContactId() {
		return contactId;
	}
	
	public final String getDisplayName() {
		return displayName;
	}
	
	public final long getRawIdAsLong() {
		// Long.valueOf throws NumberFormatException if rawId holds non-numeric text.
		return this.getRawId() == null ? -1L : Long.valueOf(getRawId())
				.longValue();
	}

	public final byte[] getPhoto() {
		return photo;
	}
	
	public final String getSortNameValue() {
		return getSortName();
	}
	
	public final String getGivenName() {
		return givenName;
	}
	
	public final String getMiddleName() {
		return middleName;
	}

	public final int getPhotoStatus() {
		return photoStatus;
	}
	
	public final int getSortIndex() {
		return sortIndex;
	}
	
	public final String getAddress() {
		return address;
	}

	public final String getDepartment() {
		return department;
	}

	public final List getGroupIds() {
		return groupIds;
	}

}
