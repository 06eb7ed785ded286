/*
 * Loads the app's settings once at construction and writes them back on each setSettings call.
 * Both use the property key softwaresetting, holding a serialized AppSettings. The class also
 * splits contacts' full names with NameSplitter. The constructor puts its Context in a static
 * field that the static splitFullName reads, so an instance must be built before splitFullName is
 * used.
 */
package com.jallarex.android.pumpkin.cache;

import android.content.Context;

import com.jallarex.android.pumpkin.model.AppSettings;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.name.NameSplitter;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;

public final class SettingsManager {

	public SettingsManager(Context context) {
		SettingsManager.context = context;
		PropertyDao propertyDao = new PropertyDao(context);
		AppSettings settings = null;
		byte[] data = (byte[]) propertyDao.getProperty("softwaresetting");
		// A missing or empty blob leaves settings null, so the default below applies.
		if (data != null && data.length > 0) {
			settings = (AppSettings) AppUtil.deserialize(data);
		}
		// Covers both no stored data and a deserialization that gives null, falling back to
		// defaults with autoSync and showNotification true.
		if (settings == null) {
			settings = new AppSettings();
		}

		propertyDao.close();

		this.settings = settings;
	}

	private static Context context;

	private AppSettings settings;

	/**
	 * Builds and initializes a new NameSplitter on every call; splitFullNameWith can reuse one
	 * across many contacts.
	 */
	public static void splitFullName(Contact contact) {
		NameSplitter splitter = new NameSplitter(context);
		splitter.init();
		splitFullNameWith(splitter,contact);
	}
	
	// Splits the full name into family, given and middle name.
	public static void splitFullNameWith(NameSplitter splitter,Contact contact) {
		// Needs at least three elements from split; the element order decides which name field
		// gets each part.
		String[] name = splitter.split(contact.getFullName());
		contact.setFamilyName(name[0]);
		contact.setGivenName(name[1]);
		contact.setMiddleName(name[2]);
	}
	
	public final AppSettings getSettings() {
		return settings;
	}

	public final void setSettings(AppSettings settings) {
		PropertyDao propertyDao = new PropertyDao(context);
		byte[] data = AppUtil.serialize(settings);
		propertyDao.saveProperty("softwaresetting", data);
		propertyDao.close();
		// The field changes only after the save returns, so a save that throws leaves the old
		// settings in memory.
		this.settings = settings;
	}

}
