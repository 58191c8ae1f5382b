package com.dormelin.ring.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the search_history table. SearchHistoryDao reads its columns by position, so the order
 * id, search_key, search_time must stay.
 */
public class SearchHistoryDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "search_history.db";
	private static final int DB_VERSION = 1;

	public SearchHistoryDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists search_history(id INTEGER PRIMARY KEY AUTOINCREMENT, search_key TEXT, search_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Closes whichever of the two is not null. */
	public void closeResources(Cursor cursor, SQLiteDatabase db) {
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
	}
}
