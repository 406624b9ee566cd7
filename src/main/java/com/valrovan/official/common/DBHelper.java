package com.valrovan.official.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the accounts used on this device (table userinfo, read and written by
 * UserDaoDbImpl). Newer columns are added by UserDaoDbImpl itself when an older table lacks them.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "valrovan_official.db";
    public static final int DB_VERSION = 1;

    private static final String CREATE_USERINFO = "CREATE TABLE IF NOT EXISTS userinfo ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username TEXT, "
            + "password TEXT, "
            + "login_token TEXT, "
            + "type INTEGER, "
            + "last_time INTEGER NOT NULL default 0, "
            + "account_type INTEGER NOT NULL default 0)";

    private final Context mContext;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USERINFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_USERINFO);
    }

    /**
     * When the database file was deleted behind the helper's back (e.g. app data cleared while
     * running), the open handle is dropped so the next get...Database() creates it anew.
     */
    public void checkDBFileExsist() {
        if (!mContext.getDatabasePath(DB_NAME).exists()) {
            close();
        }
    }

    /**
     * Closes both, each only when given and still open.
     */
    public void safeClose(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
