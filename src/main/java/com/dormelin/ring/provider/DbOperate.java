/*
 * Wraps the content resolver calls that read and write the Works and Collects tables, converting
 * between entity objects and rows with RingContract's WorksTable and CollectsTable helpers. A
 * single instance is cached in a static field, and every call goes through the Context given to
 * the first getInstance call. Bulk inserts build ContentProviderOperation lists and submit them in
 * chunks via applyBatch, which ComProvider runs as one transaction per chunk. Single inserts
 * recover the new row id from the returned URI. Lookups by works_Id or collects_Id bind the value
 * as a ? argument and return null when nothing matches.
 */
package com.dormelin.ring.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dormelin.ring.util.Logger;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.RingContract.CollectsTable;
import com.dormelin.ring.provider.RingContract.WorksTable;

import java.util.ArrayList;

public class DbOperate {
    private static final String TAG = "DBOperate";
    private Context context;
    private static DbOperate dbOperate = null;

    private DbOperate(Context con) {
        context = con;
    }

    /**
     * Creates the instance on the first call only. Later calls ignore their Context argument and
     * reuse the first one.
     */
    public static DbOperate getInstance(Context con) {
        if (dbOperate == null) {
            dbOperate = new DbOperate(con);
        }
        return dbOperate;
    }

    /**
     * ---------------------------------------- 铃声作品 -----------------------------------------------------
     */

    // 批量添加铃声作品
    public int insertWorks(ArrayList<Works> list) {
        // Returns the total number of ContentProviderResults across all chunks that were
        // submitted. A null or empty list returns 0 without touching the resolver.
        int count = 0;
        if (null != list && list.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = WorksTable.toContentValues(list.get(i));
                operations.add(ContentProviderOperation.newInsert(WorksTable.CONTENT_URI).withValues(values).build());

                // Flushes when i is 400, 800 and so on. The first chunk holds indices 0 to 400
                // (401 operations) and later chunks hold 400 each. A chunk that throws is printed
                // and left out of count.
                if (i > 399 && i % 400 == 0) {
                    // 数据量过大时，分段提交
                    try {
                        count = count + context.getContentResolver().applyBatch(RingContract.AUTHORITY, operations).length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    operations.clear();
                    operations = new ArrayList<>();
                }

                // The last index submits whatever remains. For example, 1000 items flush 401
                // operations at i=400, 400 at i=800, then 199 here. If the last index was itself
                // just flushed, as with 401 items, the list is empty and adds nothing to count.
                if (i == (list.size() - 1) && list.size() > 0) {
                    try {
                        count = count + context.getContentResolver().applyBatch(RingContract.AUTHORITY, operations).length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    operations.clear();
                }
            }
        }
        return count;
    }


    /**
     * 添加铃声作品
     */
    public int insertWork(Works works) {
        // Returns the new row's _id, parsed from the last path segment of the URI ComProvider
        // builds. Returns -1 when the insert failed and the URI is null, for example when a
        // not-null column was missing.
        int workId = -1;
        ContentValues values = WorksTable.toContentValues(works);
        Uri uri = context.getContentResolver().insert(WorksTable.CONTENT_URI, values);
        if (uri == null) {
            Logger.e("insertSingleParkInfo", "Uri is null");
        } else {
            String urlStr = uri.toString();
            workId = Integer.parseInt(urlStr.substring(urlStr.lastIndexOf("/") + 1));
        }
        return workId;
    }

    /**
     * Deletes every row whose works_Id equals the argument, including duplicates, and returns how
     * many rows were removed.
     */
    public int deleteWorkById(String workId) {
        int result = context.getContentResolver().delete(WorksTable.CONTENT_URI, WorksTable.WORKS_ID + "=?",
                new String[]{workId});
        return result;
    }


    /**
     * Matches on the entity's works_Id, not on its _id.
     */
    public int deleteWork(Works works) {
        return deleteWorkById(works.getWorks_Id());
    }


    /**
     * If several rows share the works_Id, the loop keeps the last one read, in ascending _id order
     * because no sort is given. With no match it returns null.
     */
    public Works queryWork(String workId) {
        Works works = null;
        Cursor cursor = context.getContentResolver().query(WorksTable.CONTENT_URI, null, WorksTable.WORKS_ID + "=?",
                new String[]{workId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                works = WorksTable.fromCursor(cursor);
            }
            cursor.close();
        }
        return works;
    }

    /**
     * 获取所有铃声作品
     */
    public ArrayList<Works> queryAllWorks() {
        // A null projection and selection read every column of every row, in the provider's
        // default ascending _id order. A null cursor still yields an empty list.
        ArrayList<Works> mList = new ArrayList<Works>();
        Cursor mCursor = context.getContentResolver().query(WorksTable.CONTENT_URI, null,
                null, null, null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                Works mWorks = new Works();
                mWorks = WorksTable.fromCursor(mCursor);
                mList.add(mWorks);
            }
            mCursor.close();
        }
        return mList;
    }

    /**
     * Issues one query per id. An id with no row adds a null entry, so the result keeps the
     * input's length and order.
     */
    public ArrayList<Works> queryWorks(ArrayList<String> workId) {
        ArrayList<Works> mWorks = new ArrayList<Works>();
        for (int i = 0; i < workId.size(); i++) {
            mWorks.add(queryWork(workId.get(i)));
        }
        return mWorks;
    }


    /**
     * 添加集合
     */
    public int insertCollects(ArrayList<Collects> list) {
        // Uses the same chunked batching and counting as insertWorks, against the Collects table.
        int count = 0;
        if (null != list && list.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = CollectsTable.toContentValues(list.get(i));
                operations.add(ContentProviderOperation.newInsert(CollectsTable.CONTENT_URI).withValues(values).build());

                if (i > 399 && i % 400 == 0) {
                    // 数据量过大时，分段提交
                    try {
                        count = count + context.getContentResolver().applyBatch(RingContract.AUTHORITY, operations).length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    operations.clear();
                    operations = new ArrayList<>();
                }

                if (i == (list.size() - 1) && list.size() > 0) {
                    try {
                        count = count + context.getContentResolver().applyBatch(RingContract.AUTHORITY, operations).length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    operations.clear();
                }
            }
        }
        return count;
    }

    /**
     * Reads all Collects rows in ascending _id order. The result is never null, only empty.
     */
    public ArrayList<Collects> queryAllCollects() {
        ArrayList<Collects> mList = new ArrayList<Collects>();
        Cursor mCursor = context.getContentResolver().query(CollectsTable.CONTENT_URI, null,
                null, null, null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                Collects collects = new Collects();
                collects = CollectsTable.fromCursor(mCursor);
                mList.add(collects);
            }
            mCursor.close();
        }
        return mList;
    }

    /**
     * Removes every row whose collects_Id matches and returns the count.
     */
    public int deleteCollectById(String id) {
        int result = context.getContentResolver().delete(CollectsTable.CONTENT_URI, CollectsTable.COLLECTS_ID + "=?",
                new String[]{id});
        return result;
    }

    /**
     * Works like queryWork: the last matching row wins, and no match returns null.
     */
    public Collects queryCollect(String collectId) {
        Collects collects = null;
        Cursor mCursor = context.getContentResolver().query(CollectsTable.CONTENT_URI, null,
                CollectsTable.COLLECTS_ID + "=?", new String[]{collectId}, null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                collects = CollectsTable.fromCursor(mCursor);
            }
            mCursor.close();
        }
        return collects;
    }

    public int insertCollect(Collects collect) {
        // Uses the same URI parsing as insertWork; -1 means the provider returned no URI.
        int collectId = -1;
        ContentValues values = CollectsTable.toContentValues(collect);
        Uri uri = context.getContentResolver().insert(CollectsTable.CONTENT_URI, values);
        if (uri == null) {
            Logger.e("insertSingleParkInfo", "Uri is null");
        } else {
            String urlStr = uri.toString();
            collectId = Integer.parseInt(urlStr.substring(urlStr.lastIndexOf("/") + 1));
        }
        return collectId;
    }


}
