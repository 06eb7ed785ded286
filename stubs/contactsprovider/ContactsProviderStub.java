/*
 * Stand-in for the phone's contacts provider (authority ContactsContract.AUTHORITY), which the
 * host has not got. A ContentProvider over SQLite with only what Pumpkin calls: contacts (read),
 * raw_contacts, data (the rows of ContactsContract's data kinds in mimetype/data1..data5, data9) and
 * groups, each to insert, query with the given selection and sort order, update and delete, plus
 * phone_lookup/NUMBER. A contact and its raw contact share one id. Every change notifies the
 * changed URI and, for contact data, ContactsContract.Contacts.CONTENT_URI.
 * Tests register it with Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY).
 */
package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProviderStub extends ContentProvider {
	private static final int CONTACTS = 1, RAW_CONTACTS = 2, DATA = 3, GROUPS = 4, PHONE_LOOKUP = 5;
	private static final String[] TABLES = { null, "contacts", "raw_contacts", "data", "groups" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "contacts", CONTACTS);
		MATCHER.addURI(a, "contacts/#", CONTACTS + 10);
		MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACTS + 10);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "data/#", DATA + 10);
		MATCHER.addURI(a, "groups", GROUPS);
		MATCHER.addURI(a, "groups/#", GROUPS + 10);
		MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "contacts_stub.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data9 TEXT, data15 BLOB)");
				db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT, account_type TEXT, account_name TEXT, group_visible INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)");
				// The contacts view has only _id and display_name, while the real provider's
				// contacts rows carry many more columns, such as has_phone_number and lookup.
				db.execSQL("CREATE VIEW contacts AS SELECT _id, (SELECT data1 FROM data WHERE raw_contact_id = raw_contacts._id AND mimetype = '"
						+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY _id LIMIT 1) AS display_name FROM raw_contacts WHERE deleted = 0");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private int match(Uri uri) {
		int code = MATCHER.match(uri);
		if (code == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	/** Adds "_id = ?" to the selection of an item URI (code above 10); args puts the id first. */
	private static String where(int code, Uri uri, String selection) {
		if (code < 10) {
			return selection;
		}
		String byId = "_id = ?";
		return selection == null || selection.length() == 0 ? byId : byId + " AND (" + selection + ")";
	}

	private static String[] args(int code, Uri uri, String[] selectionArgs) {
		if (code < 10) {
			return selectionArgs;
		}
		String[] all = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
		all[0] = String.valueOf(ContentUris.parseId(uri));
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = match(uri);
		if (code == PHONE_LOOKUP) {
			return lookup(uri.getLastPathSegment(), projection);
		}
		// Rows come only from this table's own columns, whereas on the real provider raw_contacts
		// and data rows also carry joined columns such as contact_id.
		Cursor cursor = helper.getReadableDatabase().query(TABLES[code % 10], projection, where(code, uri, selection),
				args(code, uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Contacts having the number, compared on digits only; a number of seven digits or more
	 * also matches one that ends with it (a country prefix).
	 */
	private Cursor lookup(String number, String[] projection) {
		String[] columns = projection != null ? projection : new String[] { ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER };
		MatrixCursor result = new MatrixCursor(columns);
		String wanted = number.replaceAll("[^0-9]", "");
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT c._id, c.display_name, d.data1 FROM data d JOIN contacts c ON c._id = d.raw_contact_id WHERE d.mimetype = ? ORDER BY c._id",
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
		long last = -1;
		while (cursor.moveToNext()) {
			String digits = cursor.getString(2) == null ? "" : cursor.getString(2).replaceAll("[^0-9]", "");
			String shorter = digits.length() < wanted.length() ? digits : wanted;
			String longer = shorter == digits ? wanted : digits;
			boolean same = digits.equals(wanted) || (shorter.length() >= 7 && longer.endsWith(shorter));
			if (same && cursor.getLong(0) != last) {
				last = cursor.getLong(0);
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = ContactsContract.PhoneLookup.DISPLAY_NAME.equals(columns[i]) ? cursor.getString(1)
							: ContactsContract.PhoneLookup.NUMBER.equals(columns[i]) ? cursor.getString(2) : cursor.getLong(0);
				}
				result.addRow(row);
			}
		}
		cursor.close();
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		if (code != RAW_CONTACTS && code != DATA && code != GROUPS) {
			throw new UnsupportedOperationException("Insert into " + uri);
		}
		long id = helper.getWritableDatabase().insert(TABLES[code], "_id", values == null ? new ContentValues() : values);
		if (id <= 0) {
			return null;
		}
		notify(code, uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		// Updating a contact is refused here, while the real provider lets callers set some
		// contact columns, such as starred.
		if (code % 10 == CONTACTS) {
			throw new UnsupportedOperationException("Update of " + uri);
		}
		int count = helper.getWritableDatabase().update(TABLES[code % 10], values, where(code, uri, selection), args(code, uri, selectionArgs));
		if (count > 0) {
			notify(code, uri);
		}
		return count;
	}

	/** Deleting a contact or raw contact deletes its data rows too. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = code % 10 == CONTACTS ? "raw_contacts" : TABLES[code % 10];
		String sel = where(code, uri, selection);
		String[] selArgs = args(code, uri, selectionArgs);
		db.beginTransaction();
		int count;
		try {
			// Rows are removed at once here, while the real provider, for callers that are not
			// sync adapters, only marks raw contacts and groups as deleted.
			if (code % 10 == CONTACTS || code % 10 == RAW_CONTACTS) {
				db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts" + (sel == null ? "" : " WHERE " + sel) + ")", selArgs);
			}
			count = db.delete(table, sel, selArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (count > 0) {
			notify(code, uri);
		}
		return count;
	}

	private void notify(int code, Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
		if (code % 10 != GROUPS) {
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, unlike the real provider, which reports a MIME type such as
		// ContactsContract's content types.
		return null;
	}
}
