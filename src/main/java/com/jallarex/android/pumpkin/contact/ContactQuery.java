package com.jallarex.android.pumpkin.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.name.NameSplitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes contacts in the phone's contacts provider, the counterpart of
 * ContactGroupProvider for groups. A contact's id (getStarred) is its raw contact id; its name,
 * numbers and group memberships are Data rows.
 */
public final class ContactQuery {
    /** Pumpkin's phone type keys by the provider's Phone.TYPE value. */
    private static final List<String> TYPE_KEYS = Arrays.asList(null, "homephone", "mobile", "workphone", "workfax",
            "homefax", null, "other");
    private static final String BY_CONTACT = ContactsContract.Data.RAW_CONTACT_ID + " = ?";

    private Context context;

    public ContactQuery(Context context) {
        this.context = context;
    }

    /**
     * Inserts the contact with its name, numbers and groups; returns the new id, or -1 when the
     * provider refused it.
     */
    public final int saveContact(Contact contact) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        int id = uri == null ? -1 : (int) ContentUris.parseId(uri);
        if (id <= 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, contact.getFullName());
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        List phones = contact.getPhones();
        for (int i = 0; phones != null && i < phones.size(); i++) {
            PhoneNumber phone = (PhoneNumber) phones.get(i);
            int type = Math.max(TYPE_KEYS.indexOf(phone.getLabel()), Phone.TYPE_CUSTOM);
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, phone.getNumber());
            values.put(Phone.TYPE, type);
            values.put(Phone.LABEL, type == Phone.TYPE_CUSTOM ? phone.getLabel() : null);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        contact.setStarred(id);
        updateContactGroups(contact);
        return id;
    }

    /**
     * Fills the contact with the provider's name, numbers and groups for the id. A contact the
     * provider doesn't have comes back unchanged.
     */
    public final Contact refreshContact(int id, Contact contact) {
        Map<Integer, Contact> found = query(BY_CONTACT, new String[]{String.valueOf(id)}, contact);
        return found.containsKey(id) ? found.get(id) : contact;
    }

    /**
     * Every contact in the provider, sorted with the sort keys of NameSplitter.
     */
    public final List loadContacts() {
        List<Contact> contacts = new ArrayList<Contact>(query(null, null, null).values());
        Collections.sort(contacts, new com.jallarex.android.pumpkin.util.ContactComparator());
        return contacts;
    }

    /**
     * Replaces the contact's group memberships in the provider with its group ids (ids of 0 or
     * less are the app's own pseudo groups and are left out).
     */
    public final boolean updateContactGroups(Contact contact) {
        ContentResolver resolver = context.getContentResolver();
        String id = String.valueOf(contact.getStarred());
        resolver.delete(ContactsContract.Data.CONTENT_URI, BY_CONTACT + " AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{id, GroupMembership.CONTENT_ITEM_TYPE});
        List groupIds = contact.getGroupIds();
        boolean flag = true;
        for (int i = 0; groupIds != null && i < groupIds.size(); i++) {
            int groupId = ((Integer) groupIds.get(i)).intValue();
            if (groupId <= 0) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, contact.getStarred());
            values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            values.put(GroupMembership.GROUP_ROW_ID, groupId);
            flag &= resolver.insert(ContactsContract.Data.CONTENT_URI, values) != null;
        }
        return flag;
    }

    /**
     * Deletes the contact and its data rows from the provider; true when it was there.
     */
    public final boolean deleteRelated(int id) {
        return context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                ContactsContract.RawContacts._ID + " = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Builds contacts from the Data rows matching the selection. When into is given, the rows
     * of its id fill it instead of a new Contact.
     */
    private Map<Integer, Contact> query(String selection, String[] args, Contact into) {
        Map<Integer, Contact> contacts = new LinkedHashMap<Integer, Contact>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA2, ContactsContract.Data.DATA3},
                selection, args, ContactsContract.Data.RAW_CONTACT_ID + " ASC, " + ContactsContract.Data._ID + " ASC");
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            Contact contact = contacts.get(id);
            if (contact == null) {
                contact = into != null ? into : new Contact();
                contact.setStarred(id);
                contact.setPhones(new ArrayList());
                contact.setGroupIds(new ArrayList());
                contact.setDisplayName(null);
                contacts.put(id, contact);
            }
            String mimetype = cursor.getString(1);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                contact.setFullName(cursor.getString(2));
            } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                PhoneNumber phone = new PhoneNumber();
                int type = cursor.getInt(3);
                String key = type < TYPE_KEYS.size() ? TYPE_KEYS.get(type) : null;
                phone.setLabel(key != null ? key : (cursor.isNull(4) ? "other" : cursor.getString(4)));
                phone.setNumber(cursor.getString(2));
                contact.addPhone(phone);
            } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
                contact.addGroupId(cursor.getInt(2));
            }
        }
        cursor.close();
        NameSplitter splitter = new NameSplitter(context);
        splitter.init();
        for (Contact contact : contacts.values()) {
            // A contact without a name is shown under its first number.
            if (contact.getFullName() == null || contact.getFullName().length() == 0) {
                contact.setFullName(contact.getDisplayName() == null ? "" : contact.getDisplayName());
            }
            // As SettingsManager.splitFullNameWith does: family, given and whole-name keys.
            String[] keys = splitter.split(contact.getFullName());
            contact.setFamilyName(keys[0]);
            contact.setGivenName(keys[1]);
            contact.setMiddleName(keys[2]);
            // The letter search reads the name's pinyin letters from getFirstName.
            contact.setFirstName(contact.getMiddleName());
        }
        return contacts;
    }
}
