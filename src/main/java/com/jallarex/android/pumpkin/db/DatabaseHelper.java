/*
 * Builds the app's SQLite schema in one pass when the helper first creates the database file. Each
 * table gets an AUTOINCREMENT key, except property and contact. Columns that hold mixed values
 * (property.data) or images (avatar, gif_pic) are BLOB. Nothing is dropped or altered later: the
 * schema stands as first created for the life of the file.
 */
package com.jallarex.android.pumpkin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local store ("Pumpkin.db3") and creates the tables the DAOs use. Columns follow the
 * DAOs' SQL. Where a DAO reads "select *" by index (flash, settingflash, friends), the column
 * order here is the one it reads. assets/schema/clean.sql empties the same tables at logout.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper records this number in the file. A file already at 1 never runs onCreate
     * again, so a table or column added below reaches only newly created files unless onUpgrade
     * adds it.
     */
    private static final int VERSION = 1;

    public DatabaseHelper(Context context, String name) {
        // The cursor factory is null, so queries get the platform's default cursors. The caller
        // chooses the file name, and with it which store is opened.
        super(context, name, null, VERSION);
    }

    /**
     * Runs only when the file does not exist yet, inside the helper's own transaction, so if one
     * statement fails none of the tables are kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // data holds byte[], String, Long, Integer, Boolean or Date millis as written; BLOB
        // keeps each value in its own type.
        db.execSQL("CREATE TABLE property (tag TEXT, type INTEGER, data BLOB)");
        // _id is the contact id that phones and econnections refer to; id is only selected.
        db.execSQL("CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, abid INTEGER, contactsn INTEGER, pkid INTEGER, displayname TEXT, phonenumber TEXT, nickname TEXT, organization TEXT, position TEXT, birthday TEXT, friendship INTEGER, location TEXT, constellation TEXT, avatar BLOB, homeZipcode TEXT, workZipcode TEXT, signature TEXT, template_sn TEXT, website TEXT, workaddress TEXT, homeaddress TEXT, notes TEXT, backupfrom INTEGER, contactid INTEGER, groupindex INTEGER, impflag INTEGER, expflag INTEGER, favorite INTEGER, lastnamepy TEXT)");
        // phones and econnections rows point at contact._id through contactid; phone_index and
        // econnection_index hold each row's place within its contact.
        db.execSQL("CREATE TABLE phones (id INTEGER PRIMARY KEY AUTOINCREMENT, contactid INTEGER, phone_id INTEGER, phone_int_type INTEGER, phone_type TEXT, phone_number TEXT, phone_index INTEGER)");
        db.execSQL("CREATE TABLE econnections (id INTEGER PRIMARY KEY AUTOINCREMENT, contactid INTEGER, econnection_id INTEGER, econnection_kind TEXT, econnection_int_type INTEGER, econnection_type TEXT, econnection_value TEXT, econnection_index INTEGER)");
        db.execSQL("CREATE TABLE contactgroup (id INTEGER PRIMARY KEY AUTOINCREMENT, sys_groupId INTEGER, pk_groupId INTEGER, name TEXT, status INTEGER, default_flag INTEGER, avatar INTEGER, avatarChangeTime INTEGER)");
        db.execSQL("CREATE TABLE group_membership (id INTEGER PRIMARY KEY AUTOINCREMENT, sys_groupId INTEGER, contact_abId INTEGER)");
        db.execSQL("CREATE TABLE friends (id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumber TEXT)");
        db.execSQL("CREATE TABLE cancel_flag (id INTEGER PRIMARY KEY AUTOINCREMENT, state INTEGER, phonenumber TEXT, lastsendtime INTEGER)");
        db.execSQL("CREATE TABLE signature (id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumber TEXT, signcontent TEXT)");
        // flash, settingflash and friends are read by column index after select *. Moving a column
        // or inserting one before the last here shifts what those reads get, so a new column goes
        // safest at the end.
        db.execSQL("CREATE TABLE flash (id INTEGER PRIMARY KEY AUTOINCREMENT, flash_id INTEGER, name TEXT, type INTEGER, type_name TEXT, gif_pic BLOB, sn TEXT)");
        db.execSQL("CREATE TABLE settingflash (id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumberB TEXT, sn TEXT)");
        db.execSQL("CREATE TABLE cardtemplate (id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumberB TEXT, sn TEXT)");
        db.execSQL("CREATE TABLE accredit_info (id INTEGER PRIMARY KEY AUTOINCREMENT, note TEXT, userid TEXT, access_key TEXT, access_secret TEXT, access_token TEXT, expires_in TEXT, session_key TEXT, session_secret TEXT, refresh_token TEXT)");
    }

    /**
     * Empty, so raising VERSION runs this and changes nothing: existing files keep exactly the
     * tables they were created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
