/*
 * Serializable summary of one contact: a numeric id, a lookup key, display, phonetic and sort
 * names, a contact count, photo bytes and a note, each with a getter and setter. Fields start at
 * Java defaults: strings and photo null, id and count 0.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;

public final class ContactInfo implements Serializable {
	
	private int contactId;
	private String lookupKey;
	private String displayName;
	private String phoneticName;
	/**
	 * A free-form string; this class does no ordering with it.
	 */
	private String sortKey;
	private int timesContacted;
	/**
	 * Stored and returned as the same array, with no copy.
	 */
	private byte[] photo;
	private String note;

	public final String getNote() {
		return note;
	}

	public final void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public final String getSortKey() {
		return sortKey;
	}

	public final void setTimesContacted(int timesContacted) {
		this.timesContacted = timesContacted;
	}

	public final void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public final int getContactId() {
		return contactId;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	public final void setPhoneticName(String phoneticName) {
		this.phoneticName = phoneticName;
	}

	public final byte[] getPhoto() {
		return photo;
	}
	
	public final String getLookupKey(){
		return lookupKey;
	}

	public final int getTimesContacted() {
		return timesContacted;
	}

	public final String getPhoneticName() {
		return phoneticName;
	}
}
