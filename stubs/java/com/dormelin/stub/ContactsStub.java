/*
 * Stand-in for Android's Contacts provider (authority "com.android.contacts"), which Robolectric,
 * the app's host here, does not have (stubs/, not part of the app). An in-memory SQLite database
 * holds a few contacts and their phone numbers; it answers what the app calls:
 * query and update on ContactsContract.Contacts (_ID, DISPLAY_NAME, HAS_PHONE_NUMBER,
 * CUSTOM_RINGTONE) and query on CommonDataKinds.Phone (NUMBER, CONTACT_ID).
 * Tests and the start command register it with Robolectric (src/test/java/com/dormelin/stub/StubProviders).
 */
package com.dormelin.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsStub extends ContentProvider {

	public static final String AUTHORITY = ContactsContract.AUTHORITY;

	/** The phone's contacts: name and number; a null number is a contact without one. */
	private static final String[][] CONTACTS = { { "张伟", "13800000001" }, { "李娜", "13800000002" },
			{ "王芳", "13800000003" }, { "陈静", null } };

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, custom_ringtone TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)");
		// has_phone_number is worked out from the phone rows, as the real provider does.
		db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, custom_ringtone, EXISTS (SELECT 1 FROM phones"
				+ " WHERE phones.contact_id = raw_contacts._id) AS has_phone_number FROM raw_contacts");
		for (String[] contact : CONTACTS) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.DISPLAY_NAME, contact[0]);
			long id = db.insert("raw_contacts", null, values);
			if (contact[1] != null) {
				values = new ContentValues();
				values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact[1]);
				db.insert("phones", null, values);
			}
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = db.query(table(uri, "contacts"), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Like the real provider, an update of contacts keeps only the columns a contact may change
	 * (here the one the app sets, CUSTOM_RINGTONE) and ignores the rest: the app passes the media
	 * row's values along with it.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues kept = new ContentValues();
		if (values.containsKey(ContactsContract.Contacts.CUSTOM_RINGTONE)) {
			kept.put(ContactsContract.Contacts.CUSTOM_RINGTONE, values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		}
		if (kept.size() == 0 || !table(uri, "raw_contacts").equals("raw_contacts")) {
			return 0;
		}
		int count = db.update("raw_contacts", kept, where(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the app adds no contacts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app deletes no contacts");
	}

	@Override
	public String getType(Uri uri) {
		return table(uri, "contacts").equals("phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
				: uri.getPathSegments().size() > 1 ? ContactsContract.Contacts.CONTENT_ITEM_TYPE : ContactsContract.Contacts.CONTENT_TYPE;
	}

	/** contacts[/id] is the contacts table (contactsTable names it for reading or writing), data/phones the numbers. */
	private static String table(Uri uri, String contactsTable) {
		String path = uri.getPath();
		if (path.equals("/data/phones")) {
			return "phones";
		}
		if (path.equals("/contacts") || path.matches("/contacts/\\d+")) {
			return contactsTable;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	private static String where(Uri uri, String selection) {
		String where = selection == null || selection.length() == 0 ? null : "(" + selection + ")";
		if (uri.getPath().matches("/contacts/\\d+")) {
			String row = "_id=" + uri.getLastPathSegment();
			where = where == null ? row : row + " AND " + where;
		}
		return where;
	}
}
