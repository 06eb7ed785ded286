/*
 * Maps Contact objects to the contacts provider's RawContacts and Data tables and back again.
 * Writing goes through saveContact, which creates an empty raw contact, and then
 * updateContactGroups, which deletes the contact's rows of the handled kinds and inserts one row
 * per filled field. Reading goes through query, which folds each raw contact id's Data rows into
 * one Contact and then splits its name with NameSplitter. The pairing of Contact fields to
 * provider columns is fixed here, and query and updateContactGroups must keep the same pairing.
 */
package com.jallarex.android.pumpkin.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import com.jallarex.android.pumpkin.cache.SettingsManager;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ImEntry;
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
 * ContactGroupProvider for groups. A contact's id (getAbId) is its raw contact id; its name,
 * numbers, organization and position, work and home addresses with their zips, notes, website,
 * e-mails, IMs ("email" and "im" entries; ContactDao keeps the "other" ones) and group
 * memberships are Data rows.
 */
public final class ContactQuery {
    /** Pumpkin's phone type keys by the provider's Phone.TYPE value. */
    private static final List<String> TYPE_KEYS = Arrays.asList(null, "homephone", "mobile", "workphone", "workfax",
            "homefax", null, "other");
    /** Pumpkin's e-mail type keys by Email.TYPE, and IM service keys by Im.PROTOCOL. */
    private static final List<String> EMAIL_KEYS = Arrays.asList(null, "home", "work", "other");
    /**
     * The position is the protocol number, from 1 for msn up to 5 for gtalk. A protocol outside 1
     * to 5 reads back as "other".
     */
    private static final List<String> IM_KEYS = Arrays.asList(null, "msn", "yahoo", "skype", "qq", "gtalk");
    /** The kinds written here; an edit replaces these rows and leaves any other kind alone. */
    private static final String[] KINDS = {StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
            Organization.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE, Note.CONTENT_ITEM_TYPE,
            Website.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE, Im.CONTENT_ITEM_TYPE, GroupMembership.CONTENT_ITEM_TYPE};
    /**
     * The selection for one raw contact; its single ? takes the id as a string.
     */
    private static final String BY_CONTACT = ContactsContract.Data.RAW_CONTACT_ID + " = ?";

    /**
     * Supplies the ContentResolver for every call and the NameSplitter used in query.
     */
    private Context context;

    public ContactQuery(Context context) {
        this.context = context;
    }

    /**
     * Inserts the contact with its data rows (see updateContactGroups); returns the new id, or -1
     * when the provider refused it.
     */
    public final int saveContact(Contact contact) {
        ContentResolver resolver = context.getContentResolver();
        // The insert carries no values. Every field is written afterwards as a Data row tied to
        // the new id.
        Uri uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        // A null Uri or an id that is not positive counts as refused. The long id is narrowed to
        // int.
        int id = uri == null ? -1 : (int) ContentUris.parseId(uri);
        if (id <= 0) {
            return -1;
        }
        // The id must be set before updateContactGroups, which writes every row under getAbId.
        contact.setAbId(id);
        updateContactGroups(contact);
        return id;
    }

    /**
     * Fills the contact with the provider's data rows for the id. A contact the provider doesn't
     * have comes back unchanged.
     */
    public final Contact refreshContact(int id, Contact contact) {
        // When into is set, query fills the caller's object, so a found contact comes back as that
        // same instance.
        Map<Integer, Contact> found = query(BY_CONTACT, new String[]{String.valueOf(id)}, contact);
        // An id with no Data rows is missing from the map, because query builds contacts only from
        // rows.
        return found.containsKey(id) ? found.get(id) : contact;
    }

    /**
     * Every contact in the provider, sorted with the sort keys of NameSplitter.
     */
    public final List loadContacts() {
        // With no selection, every Data row in the provider is read. The map keeps first-seen
        // order, which the sort then replaces.
        List<Contact> contacts = new ArrayList<Contact>(query(null, null, null).values());
        Collections.sort(contacts, new com.jallarex.android.pumpkin.util.ContactComparator());
        return contacts;
    }

    /**
     * Rewrites the contact's rows of KINDS in the provider: its name, numbers, the fields of the
     * column map, its "email" and "im" entries, and its group ids (ids of 0 or less are the app's
     * own pseudo groups and are left out). Rows with empty values are left out (see insert).
     */
    public final boolean updateContactGroups(Contact contact) {
        ContentResolver resolver = context.getContentResolver();
        int id = contact.getAbId();
        // Example with 9 KINDS: args holds the id followed by the 9 mimetypes, matching the single
        // ? of BY_CONTACT plus the 9 ? in the IN list.
        String[] args = new String[KINDS.length + 1];
        args[0] = String.valueOf(id);
        System.arraycopy(KINDS, 0, args, 1, KINDS.length);
        // The old rows are removed first so that an edit does not add copies beside them. Rows of
        // mimetypes outside KINDS, such as a photo, are kept.
        resolver.delete(ContactsContract.Data.CONTENT_URI, BY_CONTACT + " AND " + ContactsContract.Data.MIMETYPE + " IN ("
                + TextUtils.join(",", Collections.nCopies(KINDS.length, "?")) + ")", args);
        insert(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, contact.getFullName());
        List phones = contact.getPhones();
        for (int i = 0; phones != null && i < phones.size(); i++) {
            PhoneNumber phone = (PhoneNumber) phones.get(i);
            // Example: "mobile" sits at position 2, which is Phone.TYPE_MOBILE. An unknown label
            // gives -1, which is raised to TYPE_CUSTOM (0) and then written as the custom LABEL.
            int type = Math.max(TYPE_KEYS.indexOf(phone.getLabel()), Phone.TYPE_CUSTOM);
            insert(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone.getNumber(), Phone.TYPE, String.valueOf(type),
                    Phone.LABEL, type == Phone.TYPE_CUSTOM ? phone.getLabel() : null);
        }
        // Company and title come from getPhoneticFamilyName and getSortNameValue. query reads them
        // back into setPhoneticFamilyName and setSortNameText.
        insert(id, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, contact.getPhoneticFamilyName(),
                Organization.TITLE, contact.getSortNameValue());
        // The work address pairs getJobTitle with getSipAddress as its zip, and the home address
        // below pairs getPhoneticGivenName with getAlias. query tells the two apart by TYPE_WORK.
        insert(id, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, contact.getJobTitle(),
                StructuredPostal.POSTCODE, contact.getSipAddress(), StructuredPostal.TYPE, String.valueOf(StructuredPostal.TYPE_WORK));
        insert(id, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, contact.getPhoneticGivenName(),
                StructuredPostal.POSTCODE, contact.getAlias(), StructuredPostal.TYPE, String.valueOf(StructuredPostal.TYPE_HOME));
        insert(id, Note.CONTENT_ITEM_TYPE, Note.NOTE, contact.getWebsite());
        insert(id, Website.CONTENT_ITEM_TYPE, Website.URL, contact.getCustomLabel());
        List entries = contact.getImEntries();
        for (int i = 0; entries != null && i < entries.size(); i++) {
            ImEntry entry = (ImEntry) entries.get(i);
            if ("email".equals(entry.getLabel())) {
                // Email.TYPE values home 1, work 2 and other 3 match the list positions. A type
                // missing from the list (-1), or a null type (position 0), becomes TYPE_OTHER.
                int type = EMAIL_KEYS.indexOf(entry.getType());
                insert(id, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, entry.getValue(), Email.TYPE,
                        String.valueOf(type > 0 ? type : Email.TYPE_OTHER));
            } else if ("im".equals(entry.getLabel())) {
                // The protocol is the key's position; for example, "qq" is 4, which is
                // Im.PROTOCOL_QQ.
                insert(id, Im.CONTENT_ITEM_TYPE, Im.DATA, entry.getValue(), Im.PROTOCOL, String.valueOf(IM_KEYS.indexOf(entry.getType())));
            }
        }
        List groupIds = contact.getGroupIds();
        // Starts as true, so a contact with no positive group ids reports success; only failed
        // group inserts can make it false.
        boolean flag = true;
        for (int i = 0; groupIds != null && i < groupIds.size(); i++) {
            int groupId = ((Integer) groupIds.get(i)).intValue();
            if (groupId <= 0) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, contact.getAbId());
            values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            values.put(GroupMembership.GROUP_ROW_ID, groupId);
            // Once any insert returns null, &= keeps the result false.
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
     * Inserts a Data row of the mimetype for the contact from column and value pairs; nothing
     * when the first two values are empty (an address with no zip is still written).
     */
    private void insert(int id, String mimetype, String... pairs) {
        // pairs[1] and pairs[3] are the first two values. Example: a home address with no address
        // text but with a zip is still written, because pairs[3] is set.
        if (TextUtils.isEmpty(pairs[1]) && (pairs.length < 4 || TextUtils.isEmpty(pairs[3]))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        // pairs alternate column and value, so their count must be even. A null value is stored in
        // its column as null.
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * Builds contacts from the Data rows matching the selection. When into is given, the rows
     * of its id fill it instead of a new Contact.
     */
    private Map<Integer, Contact> query(String selection, String[] args, Contact into) {
        Map<Integer, Contact> contacts = new LinkedHashMap<Integer, Contact>();
        // Columns by index: 0 is the raw id, 1 the mimetype, 2 to 6 are DATA1 to DATA5, and 7 is
        // DATA9. Each kind reads its own fields from these.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA2, ContactsContract.Data.DATA3, ContactsContract.Data.DATA4, ContactsContract.Data.DATA5,
                        ContactsContract.Data.DATA9},
                selection, args, ContactsContract.Data.RAW_CONTACT_ID + " ASC, " + ContactsContract.Data._ID + " ASC");
        // A null cursor gives an empty map.
        if (cursor == null) {
            return contacts;
        }
        // Rows arrive sorted by raw contact id and then by row id, so a contact's phones and
        // entries are added in the order they were inserted.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            Contact contact = contacts.get(id);
            if (contact == null) {
                // The lists are reset at the contact's first row so that into does not keep old
                // phones, groups or entries.
                contact = into != null ? into : new Contact();
                contact.setAbId(id);
                contact.setPhones(new ArrayList());
                contact.setGroupIds(new ArrayList());
                // ContactDao.loadContactDetails appends the stored "other" entries to these.
                contact.setImEntries(new ArrayList());
                contact.setDisplayName(null);
                contacts.put(id, contact);
            }
            String mimetype = cursor.getString(1);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                contact.setFullName(cursor.getString(2));
            } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                PhoneNumber phone = new PhoneNumber();
                int type = cursor.getInt(3);
                // Example: type 2 gives "mobile". Type 0 (custom), type 6, and any type past 7 map
                // to null, and then take the LABEL from DATA3, or "other" when that is null.
                String key = type < TYPE_KEYS.size() ? TYPE_KEYS.get(type) : null;
                phone.setLabel(key != null ? key : (cursor.isNull(4) ? "other" : cursor.getString(4)));
                phone.setNumber(cursor.getString(2));
                // Its index among the contact's phones of its type, as ContactDao's stored phones have.
                int index = 0;
                for (Object other : contact.getPhones()) {
                    // Example: a contact's third "mobile" row counts the two earlier mobiles and
                    // gets priority 2.
                    index += phone.getLabel().equals(((PhoneNumber) other).getLabel()) ? 1 : 0;
                }
                phone.setPriority(index);
                contact.addPhone(phone);
            } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
                // DATA1 of a membership row holds GROUP_ROW_ID.
                contact.addGroupId(cursor.getInt(2));
            } else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
                contact.setPhoneticFamilyName(cursor.getString(2));
                // DATA4 is the title column.
                contact.setSortNameText(cursor.getString(5));
            } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype) && cursor.getInt(3) == StructuredPostal.TYPE_WORK) {
                contact.setJobTitle(cursor.getString(2));
                // Column 7 is DATA9, the postcode.
                contact.setSipAddress(cursor.getString(7));
            } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
                contact.setPhoneticGivenName(cursor.getString(2));
                contact.setAlias(cursor.getString(7));
            } else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
                contact.setWebsite(cursor.getString(2));
            } else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
                contact.setCustomLabel(cursor.getString(2));
            } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype) || Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
                boolean email = Email.CONTENT_ITEM_TYPE.equals(mimetype);
                List<String> keys = email ? EMAIL_KEYS : IM_KEYS;
                // The e-mail type is DATA2 (index 3) and the IM protocol is DATA5 (index 6). For
                // e-mail, type 0 or anything past 3 reads as "other"; for IM, protocol 0 or
                // anything past 5 does.
                int type = cursor.getInt(email ? 3 : 6);
                ImEntry entry = new ImEntry();
                entry.setLabel(email ? "email" : "im");
                entry.setType(type > 0 && type < keys.size() ? keys.get(type) : "other");
                entry.setValue(cursor.getString(2));
                contact.getImEntries().add(entry);
            }
        }
        cursor.close();
        NameSplitter splitter = new NameSplitter(context);
        // A single splitter, initialized once, serves every contact in this query.
        splitter.init();
        for (Contact contact : contacts.values()) {
            // A contact without a name is shown under its first number.
            if (contact.getFullName() == null || contact.getFullName().length() == 0) {
                contact.setFullName(contact.getDisplayName() == null ? "" : contact.getDisplayName());
            }
            SettingsManager.splitFullNameWith(splitter, contact);
            // The letter search reads the name's pinyin letters from getFirstName.
            contact.setFirstName(contact.getMiddleName());
        }
        return contacts;
    }
}
