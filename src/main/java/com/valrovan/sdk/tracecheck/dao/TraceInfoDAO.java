package com.valrovan.sdk.tracecheck.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrovan.sdk.tracecheck.bean.TraceInfo;
import com.valrovan.sdk.tracecheck.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪日志的数据库访问。
 *
 * <p>All DAOs of the process share one {@link SQLiteOpenHelper} (and so one connection), counted
 * by reference: the SDK's DAO and the result screen's DAO can be open at the same time, and the
 * database is closed when the last of them is closed. A closed DAO ignores further calls. Values
 * always go in as ContentValues or selection arguments.</p>
 */
public class TraceInfoDAO {

    static final String DATABASE_NAME = "ln_tracecheck.db";
    static final int DATABASE_VERSION = 1;

    static final String TABLE_NAME = "trace_info";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_METHOD = "method";
    static final String COLUMN_INFO = "info";
    static final String COLUMN_TIME = "time";

    private static final String[] COLUMNS = {COLUMN_TYPE, COLUMN_METHOD, COLUMN_INFO, COLUMN_TIME};
    private static final String ORDER_BY = COLUMN_TIME + " ASC, " + COLUMN_ID + " ASC";

    private static final Object HELPER_LOCK = new Object();
    private static TraceDbHelper sHelper;
    private static int sOpenCount = 0;

    private boolean mClosed = false;

    public TraceInfoDAO(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (HELPER_LOCK) {
            if (sHelper == null) {
                sHelper = new TraceDbHelper(appContext);
            }
            sOpenCount++;
        }
    }

    /**
     * @return the row id of the new record, or -1 if it was not stored
     */
    public long insertTraceInfo(TraceInfo traceInfo) {
        if (traceInfo == null) {
            return -1;
        }
        synchronized (HELPER_LOCK) {
            SQLiteDatabase db = writableDatabase();
            if (db == null) {
                return -1;
            }
            ContentValues values = new ContentValues();
            values.put(COLUMN_TYPE, traceInfo.getType());
            values.put(COLUMN_METHOD, traceInfo.getMethod());
            values.put(COLUMN_INFO, traceInfo.getInfo());
            values.put(COLUMN_TIME, traceInfo.getTime());
            try {
                return db.insert(TABLE_NAME, null, values);
            } catch (SQLiteException e) {
                LogUtils.e("TraceInfoDAO insertTraceInfo failed: " + e.getMessage());
                return -1;
            }
        }
    }

    /**
     * @return the records of the given type ({@code TraceType.getType()}), oldest first
     */
    public List<TraceInfo> queryTraceInfosByType(int type) {
        return query(COLUMN_TYPE + " = ?", new String[]{String.valueOf(type)});
    }

    /**
     * @return the distinct types that have at least one stored record, in ascending order
     */
    public List<Integer> queryStoredTypes() {
        List<Integer> types = new ArrayList<>();
        synchronized (HELPER_LOCK) {
            SQLiteDatabase db = readableDatabase();
            if (db == null) {
                return types;
            }
            Cursor cursor = null;
            try {
                cursor = db.query(true, TABLE_NAME, new String[]{COLUMN_TYPE}, null, null, null, null, COLUMN_TYPE + " ASC", null);
                while (cursor.moveToNext()) {
                    types.add(cursor.getInt(0));
                }
            } catch (SQLiteException e) {
                LogUtils.e("TraceInfoDAO queryStoredTypes failed: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return types;
    }

    /**
     * @return the number of records deleted
     */
    public int deleteTraceInfosByType(int type) {
        return delete(COLUMN_TYPE + " = ?", new String[]{String.valueOf(type)});
    }

    /**
     * Releases this DAO; the shared database is closed once every DAO is closed. Calling it
     * again does nothing.
     */
    public void close() {
        synchronized (HELPER_LOCK) {
            if (mClosed) {
                return;
            }
            mClosed = true;
            sOpenCount--;
            if (sOpenCount <= 0) {
                sOpenCount = 0;
                if (sHelper != null) {
                    sHelper.close();
                    sHelper = null;
                }
            }
        }
    }

    private List<TraceInfo> query(String selection, String[] selectionArgs) {
        List<TraceInfo> result = new ArrayList<>();
        synchronized (HELPER_LOCK) {
            SQLiteDatabase db = readableDatabase();
            if (db == null) {
                return result;
            }
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, ORDER_BY);
                while (cursor.moveToNext()) {
                    result.add(new TraceInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
                }
            } catch (SQLiteException e) {
                LogUtils.e("TraceInfoDAO query failed: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    private int delete(String whereClause, String[] whereArgs) {
        synchronized (HELPER_LOCK) {
            SQLiteDatabase db = writableDatabase();
            if (db == null) {
                return 0;
            }
            try {
                return db.delete(TABLE_NAME, whereClause, whereArgs);
            } catch (SQLiteException e) {
                LogUtils.e("TraceInfoDAO delete failed: " + e.getMessage());
                return 0;
            }
        }
    }

    // Both must be called with HELPER_LOCK held.
    private SQLiteDatabase writableDatabase() {
        if (mClosed || sHelper == null) {
            LogUtils.w("TraceInfoDAO is closed");
            return null;
        }
        try {
            return sHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e("TraceInfoDAO cannot open database: " + e.getMessage());
            return null;
        }
    }

    private SQLiteDatabase readableDatabase() {
        if (mClosed || sHelper == null) {
            LogUtils.w("TraceInfoDAO is closed");
            return null;
        }
        try {
            return sHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e("TraceInfoDAO cannot open database: " + e.getMessage());
            return null;
        }
    }

    private static class TraceDbHelper extends SQLiteOpenHelper {

        TraceDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_TYPE + " INTEGER NOT NULL, "
                    + COLUMN_METHOD + " TEXT, "
                    + COLUMN_INFO + " TEXT, "
                    + COLUMN_TIME + " INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The records are debug output only, so an upgrade starts afresh.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
