/*
 * Reads and writes contacts in database tables through BaseDao's insert, update, delete, rawQuery
 * and execSql helpers. A contact is one row in the contact table, keyed by _id, plus child rows in
 * phones and econnections linked by contactid; child rows are written only once the parent's _id
 * is known, and reads rebuild them through loadPhones and loadEConnections. Rows with backupfrom 0
 * are the live copy looked up by abid, while restoreContact writes a copy whose backupfrom holds
 * the abid. The impflag column takes the values 0, 1, 2 and 3, and syncContact,
 * updateContactFlags, markContactImported and deleteContact move rows between them. Smaller
 * helpers keep per-number signatures, friends and cancel flags in their own tables.
 */
package com.jallarex.android.pumpkin.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.DataRecord;
import com.jallarex.android.pumpkin.model.ImEntry;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields of its own; the private readers are synchronized on this instance, while the
 * public methods take no lock.
 */
public final class ContactDao extends BaseDao {

    public ContactDao(Context context) {
        super(context);
    }

    /**
     * Maps one row of the 29-column select used by findContact and findContactByAbId onto a
     * Contact, so it depends on that exact column order: index 0 (id) and 27 (expflag) are
     * skipped, index 25 (_id) becomes the contact id that keys the phone and IM lookups, and
     * several columns land in differently named fields, e.g. nickname at 6 goes to first name and
     * contactsn at 2 to row version.
     */
    private synchronized Contact readContact(Cursor cursor) {
        Contact contact = new Contact();
        contact.setAbId(cursor.getInt(1));
        contact.setRowVersion(cursor.getLong(2));
        contact.setModifiedTime(cursor.getLong(3));
        contact.setFullName(cursor.getString(4));
        contact.setDisplayName(cursor.getString(5));
        contact.setFirstName(cursor.getString(6));
        contact.setPhoneticFamilyName(cursor.getString(7));
        contact.setSortNameText(cursor.getString(8));
        contact.setNameSuffix(cursor.getString(9));
        contact.setSourceVersion(cursor.getInt(10));
        contact.setNickname(cursor.getString(11));
        contact.setCompany(cursor.getString(12));
        // The avatar blob is set only when CollectionUtils.isPresent accepts it, so otherwise the
        // photo keeps the Contact default.
        byte[] bytes = cursor.getBlob(13);
        if (CollectionUtils.isPresent(bytes)) {
            contact.setPhoto(bytes);
        }
        contact.setAlias(cursor.getString(14));
        contact.setSipAddress(cursor.getString(15));
        contact.setRingtone(cursor.getString(16));
        // The template_sn column is wrapped in a new DataRecord as data1, the same field that
        // saveContact and insertContact write back to template_sn.
        DataRecord security = new DataRecord();
        security.setData1(cursor.getString(17));
        contact.setMetadata(security);

        contact.setCustomLabel(cursor.getString(18));
        contact.setJobTitle(cursor.getString(19));
        contact.setPhoneticGivenName(cursor.getString(20));
        contact.setWebsite(cursor.getString(21));
        contact.setFlags(cursor.getInt(22));
        contact.setRawIdFromLong(cursor.getLong(23));
        contact.setSortIndex(cursor.getInt(24));
        int id = cursor.getInt(25);
        contact.setContactId(id);
        contact.setDisplayOrder(cursor.getInt(26));
        contact.setDataVersion(cursor.getInt(28));

        // Both child lists come back null rather than empty when there are no rows, because the
        // loaders allocate a list only on a first row.
        contact.setPhones(this.loadPhones(id));
        contact.setImEntries(this.loadEConnections(id));
        return contact;
    }

    /**
     * Linear search for the first stored phone with equal label and number; on a match the
     * incoming phone takes the stored priority, otherwise it keeps its own. Example: stored
     * (mobile, 123, priority 2) and incoming (mobile, 123, priority 0) leaves the incoming
     * priority at 2.
     */
    private static void matchPhone(List phones, PhoneNumber phone) {
        Iterator iterator = phones.iterator();
        PhoneNumber stored;
        do {
            if (!iterator.hasNext()) {
                return;
            }
            stored = (PhoneNumber) iterator.next();
        } while (!stored.getLabel().equals(phone.getLabel()) || !stored.getNumber().equals(phone.getNumber()));
        phone.setPriority(stored.getPriority());
    }

    /**
     * Writes one econnections row under the given parent _id; econnection_int_type is derived from
     * the type string by ImEntry.typeForName and is the column loadEConnections sorts by. Returns
     * true only when insert gives a positive row id.
     */
    private boolean insertEConnection(ImEntry imEntry, long id) {
        ContentValues values = new ContentValues();
        values.put("contactid", id);
        values.put("econnection_id", imEntry.getImType());
        values.put("econnection_kind", imEntry.getLabel());
        values.put("econnection_int_type", ImEntry.typeForName(imEntry.getType()));
        values.put("econnection_type", imEntry.getType());
        values.put("econnection_value", imEntry.getValue());
        values.put("econnection_index", imEntry.getPriority());
        return (this.insert("econnections", null, values)) > 0;
    }

    /**
     * Same pattern for phones: phone_int_type comes from the label through
     * PhoneNumber.typeForName, and loadPhones orders by it and then by phone_index, so priority
     * sets the order among phones of one type.
     */
    private boolean insertPhone(PhoneNumber phone, long id) {
        ContentValues values = new ContentValues();
        values.put("contactid", id);
        values.put("phone_id", phone.getType());
        values.put("phone_int_type", PhoneNumber.typeForName(phone.getLabel()));
        values.put("phone_type", phone.getLabel());
        values.put("phone_number", phone.getNumber());
        values.put("phone_index", phone.getPriority());
        return (this.insert("phones", null, values)) > 0;
    }

    /**
     * Updates the contact row when the contact id is nonzero, otherwise inserts one, then replaces
     * all of its phones and econnections. No transaction is opened here, so a false return partway
     * leaves whatever rows were already deleted or written.
     */
    private boolean saveContact(Contact contact) {
        int result;
        long id;
        ContentValues values = new ContentValues();
        values.put("abid", contact.getAbId());
        values.put("pkid", contact.getModifiedTime());
        values.put("contactid", contact.getRawIdAsLong());
        values.put("displayname", contact.getFullName());
        values.put("phonenumber", contact.getDisplayName());
        values.put("organization", contact.getPhoneticFamilyName());
        values.put("position", contact.getSortNameValue());
        values.put("birthday", contact.getNameSuffix());
        values.put("friendship", contact.getSourceVersion());
        values.put("location", contact.getNickname());
        values.put("constellation", contact.getCompany());
        values.put("lastnamepy", contact.getFamilyName());
        if (CollectionUtils.isPresent(contact.getPhoto())) {
            values.put("avatar", contact.getPhoto());
        }
        values.put("homeZipcode", contact.getAlias());
        values.put("workZipcode", contact.getSipAddress());
        values.put("signature", contact.getRingtone());
        if (contact.getMetadata() != null) {
            values.put("template_sn", contact.getMetadata().getData1());
        }
        values.put("website", contact.getCustomLabel());
        values.put("homeaddress", contact.getPhoneticGivenName());
        values.put("workaddress", contact.getJobTitle());
        values.put("notes", contact.getWebsite());
        values.put("backupfrom", contact.getFlags());
        values.put("impflag", contact.getDisplayOrder());
        values.put("favorite", contact.getDataVersion());

        // contactsn receives the caller's row version, except on insert with the Long.MAX_VALUE
        // marker below.
        id = contact.getContactId();
        long originalRowVersion = contact.getRowVersion();
        values.put("contactsn", originalRowVersion);
        if (id != 0) {
            if (contact.getDisplayOrder() == 1) {
                values.put("impflag", 1);
                contact.setDisplayOrder(1);
            }
            // Zero affected rows means no row has this _id; that returns false before any child
            // row is touched.
            int affected = this.update("contact", values, "_id = ?", new String[]{String.valueOf(id)});
            if (affected == 0) {
                return false;
            }
        } else {
            // A row version of Long.MAX_VALUE on a new contact switches the row to impflag 2 with
            // a contactsn read from the clock; the one-millisecond sleep spaces successive calls
            // at least that far apart.
            if(originalRowVersion == Long.MAX_VALUE) {
                values.put("impflag", 2);
                values.put("contactsn", System.currentTimeMillis());
                contact.setDisplayOrder(2);
                try {
                    Thread.sleep(1);
                } catch (Exception e) {
                }
            }
            try {
                id = this.insert("contact", null, values);
                // The new _id is narrowed to int on the contact, while the long id is kept for the
                // child rows below.
                contact.setContactId((int) id);
            } catch (Exception e) {
                Log.i("pk", "insert exception:" + e.toString());
            }
            if (id == -1L) {
                return false;
            }
        }
        result = 0;
        try {
            // Children are cleared first, so an update replaces the previous phone and IM rows
            // instead of adding to them.
            this.delete("phones", "contactid = ?", new String[]{String.valueOf(id)});
            this.delete("econnections", "contactid = ?", new String[]{String.valueOf(id)});
            List<PhoneNumber> phones = contact.getPhones();
            if (phones != null) {
                for (PhoneNumber phone : phones) {
                    String number = phone.getNumber();
                    // The +86 prefix is stripped and the PhoneNumber is changed in place;
                    // String.replace removes every occurrence, e.g. +8613800000000 is stored as
                    // 13800000000.
                    if (number.startsWith("+86")) {
                        phone.setNumber(number.replace("+86", ""));
                    }
                    if (!this.insertPhone(phone, id)) {
                        return false;
                    }
                }
            }

            List<ImEntry> ims = contact.getImEntries();
            if (ims != null) {
                for (ImEntry im : ims) {
                    if (!this.insertEConnection(im, id)) {
                        return false;
                    }
                }
            }
            // Reached only when every child insert succeeded; an exception from any delete or
            // insert is swallowed and leaves result at 0, so the method returns false.
            result = 1;
        } catch (Exception e) {
        }
        return result != 0;
    }

    /**
     * Returns null when the cursor is null or empty, otherwise phones sorted by phone_int_type and
     * then phone_index; each phone's sort order field is set to the owning contact id.
     */
    private synchronized List loadPhones(int contactId) {
        Cursor cursor = this.rawQuery("select phone_id, phone_type, phone_number, phone_index from phones where contactid = ? order by phone_int_type asc, phone_index asc", new String[]{String.valueOf(contactId)});
        List phones = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                phones = new ArrayList();
                do {
                    PhoneNumber phone = new PhoneNumber();
                    phone.setType(cursor.getInt(0));
                    phone.setLabel(cursor.getString(1));
                    phone.setNumber(cursor.getString(2));
                    phone.setPriority(cursor.getInt(3));
                    phone.setSortOrder(contactId);
                    phones.add(phone);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return phones;
    }

    /**
     * Same shape for IM entries, sorted only by econnection_int_type; each entry's data id is set
     * to the contact id.
     */
    private synchronized List loadEConnections(int contactId) {
        Cursor cursor = this.rawQuery("select econnection_id, econnection_kind, econnection_type, econnection_value, econnection_index from econnections where contactid = ? order by econnection_int_type asc", new String[]{String.valueOf(contactId)});
        List ims = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ims = new ArrayList();
                do {
                    ImEntry im = new ImEntry();
                    im.setImType(cursor.getInt(0));
                    im.setLabel(cursor.getString(1));
                    im.setType(cursor.getString(2));
                    im.setValue(cursor.getString(3));
                    im.setPriority(cursor.getInt(4));
                    im.setDataId(contactId);
                    ims.add(im);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return ims;
    }

    /**
     * Returns insert's row id; there is no check for an existing row for the number, and
     * updateCancelFlag is the matching update by number.
     */
    public final long insertCancelFlag(int state, String phoneNumber, long sendTime) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        cv.put("phonenumber", phoneNumber);
        cv.put("lastsendtime", sendTime);
        return this.insert("cancel_flag", null, cv);
    }

    /**
     * Looks up the live copy (backupfrom 0) by the contactid column rather than abid and maps the
     * first match with readContact; null when nothing matches.
     */
    public final Contact findContact(long abId) {
        Contact readContact = null;
        Cursor cursor = this.rawQuery("SELECT id,abid,contactsn,pkid,displayname,phonenumber,nickname, organization,position,birthday,friendship,location,constellation,avatar,homeZipcode,workZipcode,signature,template_sn,website,workaddress, homeaddress,notes,backupfrom,contactid,groupindex, _id, impflag,expflag,favorite FROM contact WHERE contactid = ? AND backupfrom = 0", new String[]{String.valueOf(abId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                readContact = this.readContact(cursor);
            }
            cursor.close();
        }
        return readContact;
    }

    /**
     * Delegates to BaseDao; syncContact brackets its writes with this call and either
     * commitTransaction or endTransaction.
     */
    @Override
    public final void beginTransaction() {
        super.beginTransaction();
    }

    /**
     * Upsert by phone number: if any row exists, signcontent is updated on every row with that
     * number, otherwise one new row is inserted.
     */
    public final void saveSignature(String phoneNumber, String signContent) {
        boolean isHaveSign = false;
        Cursor cursorS = this.rawQuery("select signcontent from signature where phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        while (cursorS.moveToNext()) {
            isHaveSign = true;
        }
        cursorS.close();
        if (isHaveSign) {
            ContentValues values = new ContentValues();
            values.put("signcontent", signContent);
            this.update("signature", values, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        } else {
            ContentValues values = new ContentValues();
            values.put("signcontent", signContent);
            values.put("phonenumber", phoneNumber);
            this.insert("signature", null, values);
        }
    }

    /**
     * Checks for rows with this abid whose backupfrom is not 0, such as the copy restoreContact
     * writes; a null cursor or zero rows gives false.
     */
    public final boolean hasContact(int abId) {
        boolean isHaveContact = true;
        Cursor cursor = this.rawQuery("select _id from contact where abid = ? and backupfrom != 0", new String[]{String.valueOf(abId)});
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                isHaveContact = false;
            }

            cursor.close();
        } else {
            isHaveContact = false;
        }

        return isHaveContact;
    }

    /**
     * Updates the favorite value and sets impflag to 1 where it was 0;
     * inserts the contact if it is not stored yet.
     */
    public final boolean updateContactFlags(Contact con) {
        boolean save = false;
        int abId = con.getAbId();
        boolean find = false;
        int source = 0;
        Cursor cursor = this.rawQuery("SELECT impFlag FROM contact WHERE abid = " + abId + " AND backupfrom = 0", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                find = true;
                source = cursor.getInt(0);
            }
            cursor.close();
        }
        // setDisplayOrder(2) reaches the new row as impflag 2 because insertContact writes impflag
        // from the display order.
        if (!find) { // new contact
            con.setDisplayOrder(2);
            save = this.insertContact(con);
        } else {
            ContentValues values = new ContentValues();
            values.put("favorite", con.getDataVersion());
            if (source == 0) {
                values.put("impflag", 1);
            }
            int rows = this.update("contact", values, "abid = " + abId + " and backupfrom = 0", null);
            save = (rows > 0);
        }
        return save;
    }

    /**
     * Rewrites the live row for the contact's abid and its children inside one transaction, or
     * inserts a new contact when no live row exists. With maybeNew the impflag written is 0;
     * otherwise the stored value is kept and a 0 becomes 1, e.g. stored 2 stays 2 and stored 0
     * becomes 1. The chosen value is also set as the contact's display order.
     */
    public final boolean syncContact(Contact con, boolean maybeNew) {
        boolean save = false;
        boolean find = false;
        Cursor cursor = this.rawQuery("SELECT _id, impflag FROM contact WHERE backupfrom = 0 AND abid = " + con.getAbId(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                this.beginTransaction();
                find = true;
                int id = cursor.getInt(0);
                int source = cursor.getInt(1);
                if (!maybeNew) {
                    if (source == 0) {
                        source = 1;
                    }
                    con.setDisplayOrder(source);
                } else {
                    con.setDisplayOrder(0);
                }
                // Children are deleted before the parent update, inside the transaction begun
                // above.
                this.delete("phones", "contactid = " + id, null);
                this.delete("econnections", "contactid = " + id, null);

                int saveImEntries = 0;
                int saveImEntriesCount = 0;
                int savePhones = 0;
                int savePhonesCount = 0;

                ContentValues values = new ContentValues();
                values.put("avatar", con.getPhoto());
                values.put("phoneNumber", con.getDisplayName());
                values.put("displayName", con.getFullName());
                values.put("organization", con.getPhoneticFamilyName());
                values.put("position", con.getSortNameValue());
                values.put("homeaddress", con.getPhoneticGivenName());
                values.put("workaddress", con.getJobTitle());
                values.put("homeZipcode", con.getAlias());
                values.put("workZipcode", con.getSipAddress());
                if (CollectionUtils.isPresent(con.getMetadata())) {
                    values.put("template_sn", con.getMetadata().getData1());
                }
                values.put("signature", con.getRingtone());
                values.put("website", con.getCustomLabel());
                values.put("birthday", con.getNameSuffix());
                values.put("notes", con.getWebsite());
                values.put("favorite", con.getDataVersion());
                values.put("nickname", con.getFirstName());
                values.put("notes", con.getWebsite());
                values.put("impflag", source);

                int rows = this.update("contact", values, "backupfrom = 0 AND abId = " + con.getAbId(), null);
                // Children are inserted only after the parent update hits a row, and each success
                // is counted against its list size.
                if (rows > 0) {
                    List<PhoneNumber> phones = con.getPhones();
                    if (CollectionUtils.isPresent(phones)) {
                        savePhonesCount = phones.size();

                        for (PhoneNumber phone : phones) {
                            if (insertPhone(phone, id)) {
                                savePhones++;
                            }
                        }
                    }

                    List<ImEntry> ims = con.getImEntries();
                    if (CollectionUtils.isPresent(ims)) {
                        saveImEntriesCount = ims.size();

                        for (ImEntry im : ims) {
                            if (insertEConnection(im, id)) {
                                saveImEntries++;
                            }
                        }
                    }
                    // Commits only when every phone and IM row was inserted; otherwise
                    // endTransaction is called without commitTransaction.
                    if (savePhones == savePhonesCount && saveImEntries == saveImEntriesCount) {
                        this.commitTransaction();
                        save = true;
                    } else {
                        this.endTransaction();
                    }
                }
            }
            cursor.close();
        }
        // No live row: the contact is inserted with impflag 0 when maybeNew, else 2.
        if (!find) {
            if (maybeNew) {
                con.setDisplayOrder(0);
            } else {
                con.setDisplayOrder(2);
            }
            return this.insertContact(con);
        }
        return save;
    }

    public final int updateCancelFlag(int state, String phoneNumber, long sendTime) {
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        cv.put("lastsendtime", sendTime);
        return this.update("cancel_flag", cv, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
    }

    /**
     * Returns -1 when the number is already stored, otherwise insert's row id.
     */
    public final long insertFriend(String phoneNumber) {
        Cursor cursor = this.rawQuery("select * from friends where phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        boolean isExists = false;
        while (cursor.moveToNext()) {
            isExists = true;
        }

        cursor.close();
        if (isExists) {
            return -1;
        } else {
            ContentValues cv = new ContentValues();
            cv.put("phonenumber", phoneNumber);
            return this.insert("friends", null, cv);
        }
    }

    /**
     * Same column list as findContact, so readContact's indexes apply, but keyed by abid with
     * backupfrom 0; null when absent.
     */
    public final Contact findContactByAbId(int abId) {
        Contact con = null;
        Cursor cursor = this.rawQuery("select id,abid,contactsn,pkid,displayname,phonenumber,nickname, organization,position,birthday,friendship,location,constellation,avatar,homeZipcode,workZipcode,signature,template_sn,website,workaddress, homeaddress,notes,backupfrom,contactid,groupindex, _id, impflag,expflag,favorite from contact where abid = ? and backupfrom = 0", new String[]{String.valueOf(abId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                con = this.readContact(cursor);
            }

            cursor.close();
        }

        return con;
    }

    @Override
    public final void commitTransaction() {
        super.commitTransaction();
    }

    /**
     * Inserts a new contact row with contactsn read from the clock and impflag taken from the
     * display order, then its phones and IM entries under the new _id.
     */
    public final boolean insertContact(Contact contact) {
        boolean isDone = false;
        ContentValues values = new ContentValues();
        values.put("abId", contact.getAbId());
        values.put("contactsn", System.currentTimeMillis());
        values.put("pkId", contact.getModifiedTime());
        values.put("displayName", contact.getFullName());
        values.put("phoneNumber", contact.getDisplayName());
        values.put("impflag", contact.getDisplayOrder());
        values.put("organization", contact.getPhoneticFamilyName());
        values.put("position", contact.getSortNameValue());
        values.put("birthday", contact.getNameSuffix());
        values.put("friendship", contact.getSourceVersion());
        values.put("lastnamepy", contact.getFamilyName());
        if (CollectionUtils.isPresent(contact.getPhoto())) {
            values.put("avatar", contact.getPhoto());
        }
        values.put("homeZipcode", contact.getAlias());
        values.put("workZipcode", contact.getSipAddress());
        if (CollectionUtils.isPresent(contact.getMetadata())) {
            values.put("template_sn", contact.getMetadata().getData1());
        }
        values.put("signature", contact.getRingtone());
        values.put("website", contact.getCustomLabel());
        values.put("homeaddress", contact.getPhoneticGivenName());
        values.put("workaddress", contact.getJobTitle());
        values.put("notes", contact.getWebsite());
        values.put("backupfrom", contact.getFlags());
        values.put("contactid", contact.getRawIdAsLong());
        values.put("favorite", contact.getDataVersion());
        long id = this.insert("contact", null, values);
        if (id > 0) {
            int phones = 0;
            int ims = 0;
            List<PhoneNumber> pns = contact.getPhones();
            if (pns != null) {
                // Phone priority is reset to list order 0, 1, 2 and so on, replacing any priority
                // the caller set; the +86 prefix is stripped as in saveContact.
                int index = 0;
                for (PhoneNumber pn : pns) {
                    String number = pn.getNumber();
                    if (number.startsWith("+86")) {
                        pn.setNumber(number.replace("+86", ""));
                    }

                    pn.setPriority(index++);

                    insertPhone(pn, id);
                    phones++;
                }
            }

            List<ImEntry> imes = contact.getImEntries();
            if (imes != null) {
                for (ImEntry ime : imes) {
                    insertEConnection(ime, id);
                    ims++;
                }
            }

            // The counters rise for every element whatever insertPhone and insertEConnection
            // return, so isDone is true whenever the contact insert returned a positive id.
            int size1 = pns == null ? 0 : pns.size();
            int size2 = imes == null ? 0 : imes.size();
            isDone = size1 == phones && size2 == ims;
        }

        return isDone;
    }

    @Override
    public final void endTransaction() {
        super.endTransaction();
    }

    /**
     * Fills id, birthday, impflag and raw id from the first row with this abid, whatever its
     * backupfrom. Its photo and the stored children are read only when the contact id is
     * nonzero; with no match, the contact id already on the contact is used.
     */
    public final void loadContactDetails(Contact con) {
        Cursor c1 = this.rawQuery("SELECT _id, birthday, impflag, contactid FROM contact WHERE abid = " + con.getAbId(), null);
        if (c1 != null) {
            if (c1.moveToFirst()) {
                con.setContactId(c1.getInt(0));
                con.setNameSuffix(c1.getString(1));
                con.setDisplayOrder(c1.getInt(2));
                con.setRawIdFromLong(c1.getLong(3));
            }
            c1.close();
        }

        // A zero contact id here means neither the lookup nor the caller supplied one, so no photo
        // or child rows are read.
        if (con.getContactId() != 0) {
            c1 = this.rawQuery("SELECT avatar FROM contact WHERE _id = ?", new String[]{String.valueOf(con.getContactId())});
            if (c1.moveToFirst() && CollectionUtils.isPresent(c1.getBlob(0))) {
                con.setPhoto(c1.getBlob(0));
            }
            c1.close();
            c1 = this.rawQuery("SELECT econnection_kind, econnection_int_type, econnection_type, econnection_value, econnection_index FROM econnections WHERE contactid = " + con.getContactId(), null);
            if (c1 != null) {
                if (c1.moveToFirst()) {
                    List<ImEntry> ims = con.getImEntries();
                    if (ims == null) {
                        ims = new ArrayList<ImEntry>();
                    }
                    do {
                        ImEntry im = new ImEntry();
                        String kind = c1.getString(0);
                        // Only rows whose kind is other are appended, to the contact's existing
                        // list or a new one, so entries already on the contact stay in place.
                        if ("other".equals(kind)) {
                            im.setLabel(kind);
                            im.setSubType(c1.getInt(1));
                            im.setType(c1.getString(2));
                            im.setValue(c1.getString(3));
                            im.setPriority(c1.getInt(4));
                            ims.add(im);
                        }
                    } while (c1.moveToNext());

                    con.setImEntries(ims);
                }
                c1.close();

                c1 = this.rawQuery("SELECT phone_type, phone_number, phone_index FROM phones WHERE contactid = " + con.getContactId(), null);
                if (c1 != null) {
                    List<PhoneNumber> phones = con.getPhones();
                    // Stored phones are read only when the contact already carries phones; each
                    // incoming phone then takes the priority of the stored one with the same label
                    // and number through matchPhone.
                    if (phones != null && phones.size() > 0) {
                        List<PhoneNumber> dbPhones = new ArrayList<PhoneNumber>();
                        if (c1.moveToFirst()) {
                            do {
                                PhoneNumber pn = new PhoneNumber();
                                pn.setLabel(c1.getString(0));
                                pn.setNumber(c1.getString(1));
                                pn.setPriority(c1.getInt(2));
                                dbPhones.add(pn);
                            } while (c1.moveToNext());
                        }

                        for (PhoneNumber phone : phones) {
                            matchPhone(dbPhones, phone);
                        }
                        // Only label, number and index are read into dbPhones, the fields
                        // matchPhone compares or copies.
                        dbPhones.clear();
                    }
                    c1.close();
                }
            }
        }
    }

    public final void deleteFriend(String phoneNumber) {
        this.delete("friends", "phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
    }

    /**
     * Reads the live copy and inserts a duplicate whose backupfrom holds the abid; zeroing the
     * contact id makes saveContact take its insert branch. A live row with this abid must exist,
     * since findContactByAbId returns null otherwise.
     */
    public final boolean restoreContact(int abId) {
        Contact contact = this.findContactByAbId(abId);
        contact.setFlags(contact.getAbId());
        contact.setContactId(0);
        contact.setDisplayOrder(0);
        return this.saveContact(contact);
    }

    /**
     * The last matching row wins; 0 when the number has no row.
     */
    public final long getLastSendTime(String number) {
        Cursor cursor = this.rawQuery("select lastsendtime from cancel_flag where phonenumber = ?", new String[]{String.valueOf(number)});
        long time = 0;

        while (cursor.moveToNext())
            time = cursor.getLong(0);
        cursor.close();

        return time;
    }

    /**
     * Moves impflag from 0 to 1 on the live row and leaves any other value unchanged.
     */
    public final void markContactImported(int abId) {
        Cursor cursor = this.rawQuery("SELECT impFlag FROM contact WHERE abid = " + abId + " AND backupfrom = 0", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int flag = cursor.getInt(0);
                if (flag == 0) {
                    ContentValues values = new ContentValues();
                    values.put("impflag", 1);
                    this.update("contact", values, "abid = " + abId + " and backupfrom = 0", null);
                }
            }
            cursor.close();
        }
    }

    /**
     * The last matching row's state, or 0 when there is none.
     */
    public final int getCancelState(String number) {
        Cursor cursor = this.rawQuery("select state from cancel_flag where phonenumber = ?", new String[]{String.valueOf(number)});
        int state = 0;

        while (cursor.moveToNext())
            state = cursor.getInt(0);
        cursor.close();

        return state;
    }

    /**
     * A null cursor gives null; otherwise a possibly empty list of Integer abids for live rows
     * with favorite 1.
     */
    public final List getFavoriteAbIds() {
        List list = null;
        Cursor cursor = this.rawQuery("SELECT abid FROM contact WHERE backupfrom = 0 and favorite = 1", null);
        if (cursor != null) {
            list = new ArrayList();
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(0));
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Counts rows for the abid with impflag 2. When there are any, the phones and econnections
     * under the contact _id, every contact row for the abid whatever its backupfrom, and its
     * group_membership rows are deleted; when there are none, every row for the abid gets impflag
     * 3 and stays. Returns true once the count has been read.
     */
    public final boolean deleteContact(int abId) {
        boolean deleted = false;
        String updateSql;
        String delSql;
        String delSql2;
        String delRelation;
        Cursor cursorS = this.rawQuery("Select Count(*) From contact Where impflag = 2 And abId = " + abId, null);
        if (cursorS != null) {
            if (cursorS.moveToFirst()) {
                deleted = true;
                int count = cursorS.getInt(0);
                if (count > 0) {
                    delSql = "Delete From phones Where contactId = (Select _id From contact Where abId = " + abId + " )";
                    delSql2 = "Delete From econnections Where contactId = (Select _id From contact Where abId = " + abId + " )";
                    updateSql = "Delete From contact Where abId = " + abId;
                    delRelation = "DELETE FROM group_membership WHERE contact_abId = " + abId;
                    this.execSql(delSql);
                    this.execSql(delSql2);
                    this.execSql(updateSql);
                    this.execSql(delRelation);
                } else if (count == 0) {
                    updateSql = "Update contact Set impflag = 3 Where abId = " + abId;
                    this.execSql(updateSql);
                } else {
                    deleted = false;
                }
            }
            cursorS.close();
        }

        return deleted;
    }

    /**
     * Looks up a group by sys_groupId. A non-null cursor always yields a NameComparator, left at
     * its defaults when no row matches; status feeds the phone count, default_flag 1 sets
     * ascending, and pk_groupId goes to applyRank.
     */
    public final NameComparator findGroup(int groupId) {
        Cursor c = this.rawQuery("SELECT id, name, status, default_flag, pk_groupId, sys_groupId FROM contactgroup WHERE sys_groupId = " + groupId, null);
        NameComparator group = null;
        if (c != null) {
            group = new NameComparator();
            if (c.moveToNext()) {
                group.setPosition(c.getInt(0));
                group.setName(c.getString(1));
                group.setPhoneCount(c.getInt(2));
                group.setAscending(c.getInt(3) == 1);
                int pkId = c.getInt(4);
                group.applyRank(pkId);
                group.setGroupId(groupId);
            }
            c.close();
        }

        return group;
    }

    /**
     * Returns the last stored signature for the number, or an empty string when there is none.
     */
    public final String getSignature(String phoneNumber) {
        Cursor cursorS = this.rawQuery("select signcontent from signature where phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        String signature = "";
        while (cursorS.moveToNext())
            signature = cursorS.getString(0);
        cursorS.close();
        return signature;
    }

    public final List getFriends() {
        List friends = new ArrayList();
        // Reads column 1 of select *, so the number must be the second column of the friends
        // table.
        Cursor cursorS = this.rawQuery("select * from friends", null);
        while (cursorS.moveToNext()) {
            String number = cursorS.getString(1);
            friends.add(number);
        }
        cursorS.close();
        return friends;
    }

    public final void clearFriends() {
        // Null selection deletes every friends row.
        this.delete("friends", null, null);
    }
}
