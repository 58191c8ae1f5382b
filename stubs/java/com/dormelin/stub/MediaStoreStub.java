/*
 * Stand-in for Android's MediaStore audio provider (authority "media"), which Robolectric, the
 * app's host here, does not have (stubs/, not part of the app). It keeps the audio rows of every
 * volume in one in-memory SQLite table and answers the calls the app makes on
 * content://media/<volume>/audio/media[/<id>]: insert, query, update, delete and getType.
 * "internal" is its own volume; every other volume name counts as "external".
 * Tests and the start command register it with Robolectric (src/test/java/com/dormelin/stub/StubProviders).
 */
package com.dormelin.stub;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreStub extends ContentProvider {

	public static final String AUTHORITY = MediaStore.AUTHORITY;

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT NOT NULL, _data TEXT,"
				+ " title TEXT, title_key TEXT, artist TEXT, album TEXT, mime_type TEXT, _size INTEGER, duration INTEGER,"
				+ " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
				+ " is_music INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> args = new ArrayList<String>();
		Cursor cursor = db.query("audio", projection, where(uri, selection, selectionArgs, args),
				args.toArray(new String[args.size()]), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** The new row's Uri under the table asked for, like the real provider. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (id(uri) != null) {
			throw new IllegalArgumentException("insert on a row: " + uri);
		}
		ContentValues row = new ContentValues(values);
		row.put("volume", volume(uri));
		String data = row.getAsString(MediaStore.MediaColumns.DATA);
		if (row.getAsString(MediaStore.MediaColumns.TITLE) == null && data != null) {
			String name = new File(data).getName();
			row.put(MediaStore.MediaColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
		}
		if (!row.containsKey(MediaStore.Audio.Media.TITLE_KEY) && row.getAsString(MediaStore.MediaColumns.TITLE) != null) {
			row.put(MediaStore.Audio.Media.TITLE_KEY, row.getAsString(MediaStore.MediaColumns.TITLE).toLowerCase());
		}
		if (row.getAsString(MediaStore.Audio.Media.ARTIST) == null) {
			// The real provider files a ring with no artist under "<unknown>".
			row.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
		}
		long id = db.insertOrThrow("audio", null, row);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		int count = db.update("audio", values, where(uri, selection, selectionArgs, args), args.toArray(new String[args.size()]));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		int count = db.delete("audio", where(uri, selection, selectionArgs, args), args.toArray(new String[args.size()]));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/** A row's own MIME type (RingtoneManager checks it is audio); the table's list type. */
	@Override
	public String getType(Uri uri) {
		String id = id(uri);
		if (id == null) {
			return "vnd.android.cursor.dir/audio";
		}
		Cursor cursor = db.rawQuery("SELECT mime_type FROM audio WHERE _id=?", new String[] { id });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The volume and row conditions of the Uri, ANDed with the caller's selection. */
	private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
		String where = "volume=?";
		args.add(volume(uri));
		String id = id(uri);
		if (id != null) {
			where += " AND _id=?";
			args.add(id);
		}
		if (selection != null && selection.length() > 0) {
			where += " AND (" + selection + ")";
			if (selectionArgs != null) {
				args.addAll(Arrays.asList(selectionArgs));
			}
		}
		return where;
	}

	private static String volume(Uri uri) {
		List<String> path = path(uri);
		return path.get(0).equals(MediaStore.VOLUME_INTERNAL) ? MediaStore.VOLUME_INTERNAL : MediaStore.VOLUME_EXTERNAL;
	}

	private static String id(Uri uri) {
		List<String> path = path(uri);
		return path.size() > 3 ? path.get(3) : null;
	}

	/** [volume, "audio", "media"(, id)]; any other path is not this stand-in's. */
	private static List<String> path(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (path.size() < 3 || path.size() > 4 || !path.get(1).equals("audio") || !path.get(2).equals("media")) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return path;
	}
}
