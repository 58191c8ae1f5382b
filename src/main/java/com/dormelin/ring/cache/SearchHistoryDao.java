/*
 * Stores search keywords in the search_history SQLite table and reads them back newest first. One
 * lazily created instance wraps a SearchHistoryDbHelper built from the first Context passed in.
 * Each method opens its own database handle and closes it through closeResources. Exceptions are
 * printed and swallowed rather than thrown.
 */
package com.dormelin.ring.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormelin.ring.entity.SearchKey;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

	private static SearchHistoryDao instance;
	private SearchHistoryDbHelper dbHelper;

	private SearchHistoryDao(Context context) {
		this.dbHelper = new SearchHistoryDbHelper(context);
	}

	/**
	 * The first caller's Context builds the helper; Contexts passed on later calls are ignored.
	 */
	public static SearchHistoryDao getInstance(Context context) {
		if (instance == null) {
			instance = new SearchHistoryDao(context);
		}
		return instance;
	}

	public boolean saveSearchKey(SearchKey mSearch) {
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// Deleting any row with the same key before inserting keeps each keyword once,
			// carrying only its latest time. Both statements run in one transaction.
			db.execSQL("delete from search_history where search_key = ? ",
					new Object[] { mSearch.getSearch_key() });
			db.execSQL(
					"insert into search_history(search_key,search_time) values(?,?)",
					new Object[] { mSearch.getSearch_key(),
							mSearch.getSearch_time() });
			db.setTransactionSuccessful();
			db.endTransaction();
			// Only reached when both statements succeeded; any exception leaves res false.
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		} finally {
			dbHelper.closeResources(null, db);
		}
		return res;
	}

	public List<SearchKey> getSearchHistory() {
		List<SearchKey> searchList = new ArrayList<SearchKey>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Rows come back ordered by search_time descending, compared as stored, and are read
			// by column index: 0 id, 1 key, 2 time.
			String sql = "select * from search_history order by search_time desc";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				SearchKey mSearch = new SearchKey();
				mSearch.setId(cursor.getInt(0));
				mSearch.setSearch_key(cursor.getString(1));
				mSearch.setSearch_time(cursor.getString(2));
				searchList.add(mSearch);
			}
		} catch (Exception e) {
			// On failure the rows read so far are still returned, so the result may be empty or
			// partial rather than null.
			e.printStackTrace();
		} finally {
			dbHelper.closeResources(cursor, db);
		}
		return searchList;
	}

	// 清除搜索历史
	public void clearHistory() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Removes every stored keyword; failures are only printed.
			db.execSQL("delete from search_history");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbHelper.closeResources(null, db);
		}
	}

}
