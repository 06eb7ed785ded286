/*
 * Keeps flash records in the flash table and an sn-to-phone-number mapping in the settingflash
 * table, each looked up by sn. Both save methods read first and then either update the rows for
 * that sn or insert a new one, so writes through them add a row only when the sn is absent. The
 * read methods take columns by position, so they depend on each table's column order.
 */
package com.jallarex.android.pumpkin.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallarex.android.pumpkin.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * flash dao
 * 
 */
public final class FlashDao extends BaseDao {

    public FlashDao(Context context) {
        super(context);
    }

    /**
     * save setting
     * 
     * @param contactinfo
     * @return Boolean
     */
    public final boolean saveSetting(ContactInfo contactinfo) {
        ContactInfo stored = null;
        // ContactInfo fields are reused here: sortKey carries the sn and phoneticName carries the
        // phone number.
        Cursor cursor = rawQuery("select * from settingflash where sn = ?", new String[] { String.valueOf(contactinfo.getSortKey()) });
        // stored ends up non-null when at least one row has this sn, and that picks update over
        // insert below.
        while (cursor.moveToNext()) {
            stored = new ContactInfo();
            stored.setPhoneticName(cursor.getString(1));
            stored.setSortKey(cursor.getString(2));
        }
        cursor.close();
        ContentValues cv;
        if (stored != null) {
            cv = new ContentValues();
            cv.put("sn", contactinfo.getSortKey());
            cv.put("phonenumberB", contactinfo.getPhoneticName());
            // update returns the affected row count, so 0 means no row matched the sn and the
            // method returns false.
            if (update("settingflash", cv, "sn = ?", new String[] { String.valueOf(contactinfo.getSortKey()) }) == 0) {
                this.endTransaction();
                return false;
            }
        } else {
            cv = new ContentValues();
            cv.put("sn", contactinfo.getSortKey());
            cv.put("phonenumberB", contactinfo.getPhoneticName());
            if (insert("settingflash", null, cv) == 0) {
                this.endTransaction();
                return false;
            }
        }

        return true;
    }

    /**
     * find setting by phone number
     */
    public final String findSettingByPhone(String phoneNumber) {
        // Returns the empty string when no row has this number. With several matches, column 2 of
        // the last row read is kept.
        String sn = "";
        Cursor cursor = rawQuery("select * from settingflash where phonenumberB = ?", new String[] { String.valueOf(phoneNumber) });
        while (cursor.moveToNext()) {
            sn = cursor.getString(2);
        }
        cursor.close();
        return sn;
    }

    /**
     * save flash infomantion
     * 
     * @param contactinfo
     * @return Boolean
     */
    public final boolean saveFlash(ContactInfo contactinfo) {
        ContactInfo stored = null;
        // A non-null result means a row with this sn already exists, which picks update over
        // insert.
        stored = findFlashBySn(contactinfo.getSortKey());
        ContentValues cv;
        if (stored != null) {
            cv = new ContentValues();
            // The mapping is shared with findFlashBySn: contactId to flash_id, displayName to
            // name, timesContacted to type, lookupKey to type_name, photo bytes to gif_pic and
            // sortKey to sn.
            cv.put("flash_id", contactinfo.getContactId());
            cv.put("name", contactinfo.getDisplayName());
            cv.put("type", contactinfo.getTimesContacted());
            cv.put("type_name", contactinfo.getLookupKey());
            cv.put("sn", contactinfo.getSortKey());
            cv.put("gif_pic", contactinfo.getPhoto());
            if (update("flash", cv, "sn = ?", new String[] { String.valueOf(contactinfo.getSortKey()) }) == 0) {
                this.endTransaction();
                return false;
            }
        } else {
            cv = new ContentValues();
            cv.put("flash_id", contactinfo.getContactId());
            cv.put("name", contactinfo.getDisplayName());
            cv.put("type", contactinfo.getTimesContacted());
            cv.put("type_name", contactinfo.getLookupKey());
            cv.put("gif_pic", contactinfo.getPhoto());
            cv.put("sn", contactinfo.getSortKey());
            if (insert("flash", null, cv) == 0) {
                this.endTransaction();
                return false;
            }
        }

        return true;
    }

    /**
     * find flash information by sn
     * 
     * @param flashsn
     * @return
     */
    public final ContactInfo findFlashBySn(String flashsn) {
        // Stays null when no row has this sn. If several rows match, the last one read is
        // returned.
        ContactInfo contactInfo = null;
        Cursor cursor = rawQuery("select * from flash where sn = ?", new String[] { String.valueOf(flashsn) });
        while (cursor.moveToNext()) {
            contactInfo = new ContactInfo();
            // Index 0 is skipped. Columns 1 to 6 are read by position, so the table must order
            // them flash_id, name, type, type_name, gif_pic, sn for the values to land in the
            // fields saveFlash wrote.
            contactInfo.setContactId(cursor.getInt(1));
            contactInfo.setDisplayName(cursor.getString(2));
            contactInfo.setTimesContacted(cursor.getInt(3));
            contactInfo.setLookupKey(cursor.getString(4));
            contactInfo.setPhoto(cursor.getBlob(5));
            contactInfo.setSortKey(cursor.getString(6));
        }
        cursor.close();
        return contactInfo;
    }

    /**
     * find flash information
     * 
     * @return
     */
    public final List<ContactInfo> findAllFlashes() {
        // Starts empty, so a table with no rows yields an empty list rather than null.
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        ContactInfo contactInfo;
        Cursor cursor = rawQuery("select * from flash", null);
        while (cursor.moveToNext()) {
            contactInfo = new ContactInfo();
            contactInfo.setContactId(cursor.getInt(1));
            contactInfo.setDisplayName(cursor.getString(2));
            contactInfo.setTimesContacted(cursor.getInt(3));
            contactInfo.setLookupKey(cursor.getString(4));
            contactInfo.setPhoto(cursor.getBlob(5));
            contactInfo.setSortKey(cursor.getString(6));
            list.add(contactInfo);
        }
        cursor.close();
        return list;
    }
}
