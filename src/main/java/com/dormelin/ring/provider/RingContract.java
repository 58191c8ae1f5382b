/*
 * Defines the shared names of the provider layer: the authority, each table's content URI, its
 * column names and its default sort. Also converts between Works or Collects objects and database
 * rows. ComProvider registers the same authority and table names in its URI matcher, and DbOperate
 * uses these URIs, column names and converters for its resolver calls. toContentValues feeds
 * inserts, and fromCursor reads one row of a query result.
 */
package com.dormelin.ring.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.entity.Works;

public final class RingContract {

	/**
	 * Serves as the host of both content URIs, as the authority ComProvider's URI_MATCHER
	 * registers, and as the target of DbOperate's applyBatch calls.
	 */
	public static final String AUTHORITY = "com.dormelin.ring.provider";

	private RingContract() {
	}

	public static final class WorksTable implements BaseColumns {

		private WorksTable() {
		}

		/**
		 * Built from the authority followed by the table name as the only path segment, which is
		 * the exact form ComProvider's URI_MATCHER accepts.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"+ RingContract.AUTHORITY + "/" + ComProvider.WORKS_TABLE);

		// 默认排序
		public static final String DEFAULT_SORT_ORDER = " _id ASC";

		// id
		public static final String _ID = BaseColumns._ID;
		// ID
		public static final String WORKS_ID = "works_Id";
		// name
		public static final String WORKS_NAME= "works_name";
		// URL
		public static final String WORKS_URL = "works_url";
		//封面url
		public static final String WORKS_COVER = "works_cover";
		// 更新时间
		public static final String UPDATE_TIME = "updatetime";

		/**
		 * Reads the cursor's current row, so the caller must first move the cursor onto a row.
		 * Columns are looked up by name, so the projection must include all six. A null cursor
		 * yields null rather than an empty Works.
		 */
		public static Works fromCursor(Cursor cursor) {
			Works mWorks = new Works();
			if (cursor != null) {
				int id = cursor.getColumnIndex(WorksTable._ID);
				int work_Id = cursor.getColumnIndex(WorksTable.WORKS_ID);
				int work_name = cursor.getColumnIndex(WorksTable.WORKS_NAME);
				int work_url = cursor.getColumnIndex(WorksTable.WORKS_URL);
				int work_cover = cursor.getColumnIndex(WorksTable.WORKS_COVER);
				int updatetime = cursor.getColumnIndex(WorksTable.UPDATE_TIME);

				mWorks.setId(cursor.getInt(id));
				mWorks.setWorks_Id(cursor.getString(work_Id));
				mWorks.setWorks_name(cursor.getString(work_name));
				mWorks.setWorks_url(cursor.getString(work_url));
				mWorks.setWorks_cover(cursor.getString(work_cover));
				mWorks.setUpdatetime(cursor.getString(updatetime));
			} else {
				mWorks = null;
			}
			return mWorks;
		}

		/**
		 * Leaves out _id so that SQLite's autoincrement assigns it. A null works_Id, name, url or
		 * cover makes the insert fail on its not-null constraint.
		 */
		public static ContentValues toContentValues(Works mWorks) {
			ContentValues mValues = new ContentValues();
			mValues.put(WORKS_ID, mWorks.getWorks_Id());
			mValues.put(WORKS_NAME, mWorks.getWorks_name());
			mValues.put(WORKS_URL, mWorks.getWorks_url());
			mValues.put(UPDATE_TIME, mWorks.getUpdatetime());
			mValues.put(WORKS_COVER, mWorks.getWorks_cover());
			return mValues;
		}

	}


	public static final class CollectsTable implements BaseColumns {

		private CollectsTable() {
		}

		/**
		 * Uses the same URI scheme as WorksTable, with the Collects table name as the path.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"+ RingContract.AUTHORITY + "/" + ComProvider.COLLECTS_TABLE);

		// 默认排序
		public static final String DEFAULT_SORT_ORDER = " _id ASC";

		// id
		public static final String _ID = BaseColumns._ID;
		// ID
		public static final String COLLECTS_ID = "collects_Id";
		// name
		public static final String COLLECTS_NAME= "collects_name";
		// URL
		public static final String COLLECTS_URL = "collects_url";
		//封面url
		public static final String COLLECTS_COVER = "collects_cover";
		// 更新时间
		public static final String UPDATE_TIME = "updatetime";

		/**
		 * Mirrors WorksTable.fromCursor for Collects rows: current row only, all six columns
		 * required, and null for a null cursor.
		 */
		public static Collects fromCursor(Cursor cursor) {
			Collects mCollects = new Collects();
			if (cursor != null) {
				int id = cursor.getColumnIndex(CollectsTable._ID);
				int collects_Id = cursor.getColumnIndex(CollectsTable.COLLECTS_ID);
				int collects_name = cursor.getColumnIndex(CollectsTable.COLLECTS_NAME);
				int collects_url = cursor.getColumnIndex(CollectsTable.COLLECTS_URL);
				int collects_cover = cursor.getColumnIndex(CollectsTable.COLLECTS_COVER);
				int updatetime = cursor.getColumnIndex(CollectsTable.UPDATE_TIME);

				mCollects.setId(cursor.getInt(id));
				mCollects.setCollects_Id(cursor.getString(collects_Id));
				mCollects.setCollects_name(cursor.getString(collects_name));
				mCollects.setCollects_url(cursor.getString(collects_url));
				mCollects.setCollects_cover(cursor.getString(collects_cover));
				mCollects.setUpdatetime(cursor.getString(updatetime));
			} else {
				mCollects = null;
			}
			return mCollects;
		}

		/**
		 * Writes the five data columns and omits _id, so each insert creates a new row rather than
		 * replacing an existing one.
		 */
		public static ContentValues toContentValues(Collects mCollects) {
			ContentValues mValues = new ContentValues();
			mValues.put(COLLECTS_ID, mCollects.getCollects_Id());
			mValues.put(COLLECTS_NAME, mCollects.getCollects_name());
			mValues.put(COLLECTS_URL, mCollects.getCollects_url());
			mValues.put(UPDATE_TIME, mCollects.getUpdatetime());
			mValues.put(COLLECTS_COVER, mCollects.getCollects_cover());
			return mValues;
		}

	}


}
