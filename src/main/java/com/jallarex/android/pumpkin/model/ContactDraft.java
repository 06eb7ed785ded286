/*
 * Contact record under construction from raw input. It keeps raw bytes and collects phone and
 * email entries into ContactBase's lists, creating each list on its first add. Null numbers and
 * null email values are ignored.
 */
package com.jallarex.android.pumpkin.model;

import java.util.ArrayList;
import java.util.List;

public final class ContactDraft extends ContactBase {
	
	private byte[] rawData;
	
	public final byte[] getRawData() {
		return rawData;
	}
	
	public final void setSortNameText(String sortNameText) {
		setSortName(sortNameText);
	}

	public final void addPhoneEntry(String label, String number) {
		if(number!=null){
			PhoneBase phone = new PhoneBase();
			phone.setLabel(label);
			// Strips "+86" as Contact.addPhone does, so "+861234" becomes "1234"; replace drops
			// every occurrence.
			if(number.startsWith("+86")){
				phone.setNumber(number.replace("+86", ""));
			}else{
				phone.setNumber(number);
			}
			List phones = getPhoneEntries();
			if (phones == null) {
				// The new list is registered before the add, so the entry lands in the stored
				// list.
				phones = new ArrayList();
				setPhoneEntries(phones);
			}
			if(phone.getNumber().startsWith("+86")){
				phone.setNumber(phone.getNumber().replace("+86", ""));
			}
			phones.add(phone);
		}
		
	}

	public final void addEmailEntry(String type, String label, String value) {
		// Only a null value is skipped; null type or label is stored as given.
		if(value!=null){
			LabeledValue entry = new LabeledValue();
			entry.setType(type);
			entry.setLabel(label);
			entry.setValue(value);
			List entries = getEmailEntries();
			if (entries == null) {
				entries = new ArrayList();
				setEmailEntries(entries);
			}
			entries.add(entry);
		}
	}

	public final void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public final String getSortNameValue() {
		return getSortName();
	}

}
