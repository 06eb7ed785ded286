/*
 * Base record shared by Contact and ContactDraft. It holds a raw id, name parts, phonetic names, a
 * sort name, email, phone and extra-id lists, a metadata record and assorted profile strings, each
 * with a plain getter and setter. Numeric version, status and sync fields start at
 * Integer.MAX_VALUE or Long.MAX_VALUE rather than 0, and strings, lists and arrays start null.
 * Setters store the given reference as is, and getters return the live object.
 */
package com.jallarex.android.pumpkin.model;

import java.io.Serializable;
import java.util.List;

public class ContactBase implements Serializable {

	/**
	 * Kept as text; Contact converts it to and from long, with null standing for -1.
	 */
	private String rawId;

	/**
	 * Like dataVersion, photoVersion, contactStatus and statusFlags, this starts at
	 * Integer.MAX_VALUE, so an unset value compares greater than any assigned one.
	 */
	private int sourceVersion = Integer.MAX_VALUE;

	private int dataVersion = Integer.MAX_VALUE;

	private byte[] thumbnail;

	private String fullName;

	private String firstName;

	private boolean visible;

	/**
	 * Raw List; ContactDraft fills it with LabeledValue entries.
	 */
	private List emailEntries;

	private int photoVersion = Integer.MAX_VALUE;

	private int contactStatus = Integer.MAX_VALUE;

	/**
	 * Raw List of boxed ints, created by Contact.addExtraId on first use.
	 */
	private List extraIds;

	/**
	 * Also read and written through the setSortNameText and getSortNameValue methods of Contact
	 * and ContactDraft.
	 */
	private String sortName;

	private int statusFlags = Integer.MAX_VALUE;

	private String nameSuffix;

	private String sipAddress;

	/**
	 * ContactDraft fills this with PhoneBase entries; Contact keeps its phones in its own separate
	 * list.
	 */
	private List phoneEntries;

	/**
	 * A single DataRecord, null until setMetadata is called.
	 */
	private DataRecord metadata;

	private String jobTitle;

	private String customLabel;

	/**
	 * Starts at Long.MAX_VALUE, as rowVersion does, so an unset time is later than every real
	 * timestamp in a comparison.
	 */
	private long lastSyncTime = Long.MAX_VALUE;

	private String phoneticGivenName;

	private String phoneticFamilyName;

	private String alias;

	private String ringtone;

	private long rowVersion = Long.MAX_VALUE;

	private String website;

	public final String getRawId() {
		return rawId;
	}

	public final int getSourceVersion() {
		return sourceVersion;
	}

	/**
	 * Returns the live list, or null before any extra id is added; Contact.addExtraId appends to
	 * it directly.
	 */
	public final List getExtraIds() {
		return extraIds;
	}

    public final int getDataVersion() {
		return dataVersion;
	}

	public final String getFullName() {
		return fullName;
	}

	public final String getFirstName() {
		return firstName;
	}

	/**
	 * Returns the stored array itself, so changing its bytes changes this record's thumbnail.
	 */
	public final byte[] getThumbnail() {
		return thumbnail;
	}

	public final long getLastSyncTime() {
		return lastSyncTime;
	}

	public final String getNameSuffix() {
		return nameSuffix;
	}

	public final int getStatusFlags() {
		return statusFlags;
	}

	public final String getSortName() {
		return sortName;
	}

	public final String getPhoneticFamilyName() {
		return phoneticFamilyName;
	}

	public final String getPhoneticGivenName() {
		return phoneticGivenName;
	}

	public final String getJobTitle() {
		return jobTitle;
	}

	public final String getWebsite() {
		return website;
	}

	public final long getRowVersion() {
		return rowVersion;
	}

	public final int getPhotoVersion() {
		return photoVersion;
	}

	public final int getContactStatus() {
		return contactStatus;
	}

	public final List getPhoneEntries() {
		return phoneEntries;
	}

	public final List getEmailEntries() {
		return emailEntries;
	}

	public final DataRecord getMetadata() {
		return metadata;
	}

	public final String getAlias() {
		return alias;
	}

	public final String getSipAddress() {
		return sipAddress;
	}

	public final String getRingtone() {
		return ringtone;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final String getCustomLabel() {
		return customLabel;
	}

	public final void setMetadata(DataRecord metadata) {
		this.metadata = metadata;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * Takes the caller's list without copying, so later changes on either side are shared.
	 */
	public final void setExtraIds(List extraIds) {
		this.extraIds = extraIds;
	}

	public final void setRowVersion(long rowVersion) {
		this.rowVersion = rowVersion;
	}
	
	public final void setPhoneEntries(List phoneEntries) {
		this.phoneEntries = phoneEntries;
	}

	public final void setEmailEntries(List emailEntries) {
		this.emailEntries = emailEntries;
	}

	public final void setSourceVersion(int sourceVersion) {
		this.sourceVersion = sourceVersion;
	}

	public final void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}

	public final void setRawId(String rawId) {
		this.rawId = rawId;
	}

	public final void setStatusFlags(int statusFlags) {
		this.statusFlags = statusFlags;
	}

	public final void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public final void setPhotoVersion(int photoVersion) {
		this.photoVersion = photoVersion;
	}
	
	public final void setNameSuffix(String nameSuffix) {
		this.nameSuffix = nameSuffix;
	}
	
	public final void setContactStatus(int contactStatus) {
		this.contactStatus = contactStatus;
	}
	
	public final void setSortName(String sortName) {
		this.sortName = sortName;
	}
	
	public final void setPhoneticFamilyName(String phoneticFamilyName) {
		this.phoneticFamilyName = phoneticFamilyName;
	}

	public final void setPhoneticGivenName(String phoneticGivenName) {
		this.phoneticGivenName = phoneticGivenName;
	}

	public final void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public final void setWebsite(String website) {
		this.website = website;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final void setSipAddress(String sipAddress) {
		this.sipAddress = sipAddress;
	}

	public final void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}
	
	public final void setCustomLabel(String customLabel) {
		this.customLabel = customLabel;
	}
	
}
