/*
 * Exposes two SQLite tables, Works and Collects, through an Android content provider, so the rest
 * of the app reaches them only by content URI. URI_MATCHER maps each table URI to a code. query,
 * insert, delete and update switch on that code to pick the table and throw for any other URI.
 * DatabaseHelper creates the schema, and each method asks the helper for its database. Successful
 * inserts, and every delete and update, notify the content resolver so that observers of the data
 * hear about changes.
 */
package com.dormelin.ring.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class ComProvider extends ContentProvider {

	public static final String DATABASE_NAME = "ringtone.db";
	public static final String WORKS_TABLE = "Works";
	public static final String COLLECTS_TABLE = "Collects";

	private static final int WORKS_CODE = 1;
	private static final int COLLECTS_CODE = 2;
	/**
	 * Created in onCreate. SQLiteOpenHelper keeps its open database, so the getWritableDatabase
	 * calls in each method and in applyBatch all get the same connection.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Opened writable in onCreate and used only by update, which reopens it through dbHelper if
	 * the field is null.
	 */
	private SQLiteDatabase database;

	/**
	 * Matches only the bare table paths. A URI with a row id appended, such as the ones insert
	 * returns, gives NO_MATCH and is rejected.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(RingContract.AUTHORITY, WORKS_TABLE, WORKS_CODE);
		URI_MATCHER.addURI(RingContract.AUTHORITY, COLLECTS_TABLE,
				COLLECTS_CODE);
	}


	/**
	 * The schema version is fixed at 1. Raising the number passed to super makes SQLiteOpenHelper
	 * call onUpgrade, which discards both tables and their rows.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context pContext) {
			super(pContext, DATABASE_NAME, null, 1);
		}

		/**
		 * Both tables have the same shape: an autoincrement _id, four text columns declared not
		 * null, and an optional updatetime. An insert missing any of those four columns fails, and
		 * SQLiteDatabase.insert then returns -1.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// 铃声作品
			db.execSQL("CREATE TABLE IF NOT EXISTS " + WORKS_TABLE
					+ "(_id integer primary key autoincrement," + "works_Id"
					+ " text not null, " + "works_name"
					+ " text not null, " + "works_url"
					+ " text not null," + "works_cover"
					+ " text not null,"
					+ "updatetime" + " text" + ")");
			// 集合
			db.execSQL("CREATE TABLE IF NOT EXISTS " + COLLECTS_TABLE
					+ "(_id integer primary key autoincrement,"
					+ "collects_Id" + " text not null, " + "collects_name"
					+ " text not null, " + "collects_url"
					+ " text not null," + "collects_cover" + " text not null," + "updatetime" + " text" + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int pOldVersion,
							  int pNewVersion) {
			// Only upgrades do anything, and each one drops and recreates both tables, so stored
			// rows are lost.
			if (pNewVersion > pOldVersion) {
				// An old version below 1 also removes leftover tables whose names begin with cr.
				if (pOldVersion < 1) {
					dropTablesStartingWithCr(db);
				}
				db.execSQL("drop table if exists " + WORKS_TABLE);
				db.execSQL("drop table if exists " + COLLECTS_TABLE);
				onCreate(db);
			}
		}

		/**
		 * Reads every table name from sqlite_master and drops those that start with the lowercase
		 * prefix cr. The match is case sensitive, so a table named Cr is kept.
		 */
		private void dropTablesStartingWithCr(SQLiteDatabase db) {
			String query = " select name from sqlite_master where type='table';";
			Cursor cursor = db.rawQuery(query, null);
			while ((cursor != null) && cursor.moveToNext()) {
				if (cursor.getString(0).startsWith("cr")) {
					db.execSQL("drop table if exists " + cursor.getString(0)
							+ " ;");
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Opening the database here runs schema creation or upgrade when the provider loads, not on
	 * the first query.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		database = dbHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		// An empty or null sortOrder falls back to the table's DEFAULT_SORT_ORDER, ascending _id,
		// so rows come back in the order they were inserted.
		switch (URI_MATCHER.match(uri)) {
			case WORKS_CODE:
				qb.setTables(WORKS_TABLE);
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = RingContract.WorksTable.DEFAULT_SORT_ORDER;
				} else {
					orderBy = sortOrder;
				}
				break;
			case COLLECTS_CODE:
				qb.setTables(COLLECTS_TABLE);
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = RingContract.CollectsTable.DEFAULT_SORT_ORDER;
				} else {
					orderBy = sortOrder;
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase pDB = dbHelper.getReadableDatabase();
		Cursor c = qb.query(pDB, projection, selection, selectionArgs, null,
				null, orderBy);
		// The cursor is registered on the request URI, so delete and update, which notify that
		// same URI, reach its observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {

		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues pValues) {
		Uri mReturnUri = null;
		// A null values argument skips both the insert and the URI check, and the method returns
		// null. Otherwise the caller's values are copied before use.
		if (pValues != null) {
			ContentValues values = new ContentValues(pValues);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			switch (URI_MATCHER.match(uri)) {
				case WORKS_CODE:
					// The _id column is passed as the null-column hack. db.insert returns the new
					// row id, or -1 on failure; with -1 no URI is built and null is returned.
					long mWorksId = db.insert(WORKS_TABLE,
							RingContract.WorksTable._ID, values);
					if (mWorksId > 0) {
						// Appends the row id as the last path segment. For example, id 7 becomes
						// segment 7, which DbOperate parses back into an int.
						mReturnUri = ContentUris.withAppendedId(
								RingContract.WorksTable.CONTENT_URI, mWorksId);
						getContext().getContentResolver().notifyChange(
								mReturnUri, null);
					}
					break;
				case COLLECTS_CODE:
					long mCollectsId = db.insert(COLLECTS_TABLE,
							RingContract.CollectsTable._ID, values);
					if (mCollectsId > 0) {
						mReturnUri = ContentUris.withAppendedId(
								RingContract.CollectsTable.CONTENT_URI,
								mCollectsId);
						getContext().getContentResolver().notifyChange(
								mReturnUri, null);
					}
					break;
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}
		return mReturnUri;
	}

	@Override
	public int delete(Uri uri, String pWhere, String[] pArgs) {
		int mCountNum = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
			case WORKS_CODE:
				mCountNum = db.delete(WORKS_TABLE, pWhere, pArgs);
				break;
			case COLLECTS_CODE:
				mCountNum = db.delete(COLLECTS_TABLE, pWhere, pArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies even when no row matched, so observers may be called for a zero count.
		getContext().getContentResolver().notifyChange(uri, null);
		return mCountNum;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {

		// If the cached field is null, it is reopened through the helper. An exception from that
		// is printed, not thrown.
		try {
			if (database == null) {
				database = dbHelper.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
			case WORKS_CODE:
				count = database.update(WORKS_TABLE, values, selection,
						selectionArgs);
				break;
			case COLLECTS_CODE:
				count = database.update(COLLECTS_TABLE, values, selection,
						selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		ContentProviderResult[] Resultes = null;
		// The helper returns the same database object that the individual insert, update and
		// delete calls use. As a result, every operation super.applyBatch dispatches runs inside
		// this transaction.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			Resultes = super.applyBatch(operations);
			// Success is marked only after all operations return. If any operation throws,
			// endTransaction rolls back the whole batch and the exception reaches the caller.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return Resultes;
	}
}
