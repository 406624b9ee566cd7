/*
 * Keeps user records in the SQLite table userinfo through DBHelper, as a process-wide singleton.
 * Each method opens a database, runs its statement and closes through safeClose. delUserByUserName
 * is the exception and does not call safeClose. Saving deletes any row with the same username,
 * adds the last_time and account_type columns if the table predates them, then inserts a new row.
 * Reads fall back to 0 for those two columns when they cannot be read. The auto-login user is the
 * first row when ordered by id descending.
 */
package com.valrovan.official.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.official.common.DBHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 用户信息的数据库存储实现
 */
public class UserDaoDbImpl implements IUserDao {
    /**
     * SQLite only accepts a NOT NULL added column when it has a non-null default, so existing rows
     * get 0.
     */
    private static final String ALERT_ADD_ACCOUNT_TYPE = "ALTER TABLE userinfo ADD COLUMN account_type INTEGER NOT NULL default 0";
    private static final String ALERT_ADD_LAST_TIME = "ALTER TABLE userinfo ADD COLUMN last_time INTEGER NOT NULL default 0";
    private static UserDaoDbImpl sInstance = null;

    private Context mContext;
    private DBHelper mDbHelper;
    /**
     * Reassigned by every method call, so they hold the handles of the most recent call only.
     */
    private Cursor mCursor;
    private SQLiteDatabase mSqliteDatabase;

    private UserDaoDbImpl(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(mContext);
    }

    public static synchronized IUserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDaoDbImpl(context);
        }
        return sInstance;
    }

    @Override
    public boolean saveOrUpdateUser(UserBean user) {
        mDbHelper.checkDBFileExsist();
        mSqliteDatabase = mDbHelper.getWritableDatabase();

        String delSql = "delete from userinfo where username = ?;";
        // Deleting first means re-saving a username replaces its row rather than adding a
        // duplicate.
        mSqliteDatabase.execSQL(delSql, new Object[]{String.valueOf(user.getAccount())});

        // 旧表缺少的列在此补上
        Cursor cursor = null;
        try {
            // The sqlite_master row for userinfo stores its CREATE statement, which SQLite updates
            // after ALTER TABLE. If no row matches the LIKE pattern, the column is missing and
            // gets added. Any exception is ignored so that the insert is still attempted.
            cursor = mSqliteDatabase.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{"userinfo", "%last_time%"});
            if (cursor == null || !cursor.moveToFirst()) {
                mSqliteDatabase.execSQL(ALERT_ADD_LAST_TIME);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        try {
            // Same check for account_type, reusing the cursor variable closed just above.
            cursor = mSqliteDatabase.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{"userinfo", "%account_type%"});
            if (cursor == null || !cursor.moveToFirst()) {
                mSqliteDatabase.execSQL(ALERT_ADD_ACCOUNT_TYPE);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        String sql = "insert into userinfo(username, password, login_token, type, last_time, account_type) values(?,?,?,?,?,?);";
        try {
            // An insert failure is only printed; the method returns true either way.
            mSqliteDatabase.execSQL(sql, new Object[]{user.getAccount(), user.getPassword(), user.getLogin_token(), user.getType(), user.getLast_time(), user.getAccount_type()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDbHelper.safeClose(mCursor, mSqliteDatabase);
        return true;
    }

    @Override
    public UserBean getUserByUserName(String userName) {
        mDbHelper.checkDBFileExsist();
        mSqliteDatabase = mDbHelper.getReadableDatabase();

        UserBean userBean = null;
        String sql = "select * from userinfo where username = ?;";
        mCursor = mSqliteDatabase.rawQuery(sql, new String[]{String.valueOf(userName)});
        // Only the first matching row is read; the result stays null when none matches.
        if (mCursor != null && mCursor.moveToFirst()) {
            userBean = new UserBean();
            String username = mCursor.getString(mCursor.getColumnIndex("username"));
            String password = mCursor.getString(mCursor.getColumnIndex("password"));
            String login_token = mCursor.getString(mCursor.getColumnIndex("login_token"));
            int type = mCursor.getInt(mCursor.getColumnIndex("type"));
            int account_type = 0;
            // Guarded so that a row from a table without these columns still loads, with 0 as the
            // value.
            try {
                account_type = mCursor.getInt(mCursor.getColumnIndex("account_type"));
            } catch (Exception e) {
            }
            long last_time = 0;
            try {
                last_time = mCursor.getLong(mCursor.getColumnIndex("last_time"));
            } catch (Exception e) {
            }
            userBean.setAccount(username);
            userBean.setPassword(password);
            userBean.setLogin_token(login_token);
            userBean.setLast_time(last_time);
            userBean.setType(type);
            userBean.setAccount_type(account_type);
        }
        mDbHelper.safeClose(mCursor, mSqliteDatabase);
        return userBean;
    }

    @Override
    public List<UserBean> findUserInfos() {
        mDbHelper.checkDBFileExsist();
        mSqliteDatabase = mDbHelper.getReadableDatabase();

        // Newest id first; getAutoLoginUser depends on this order.
        String sql = "select * from userinfo order by id desc;";
        mCursor = mSqliteDatabase.rawQuery(sql, null);

        List<UserBean> userBeans = new ArrayList<UserBean>();

        // Each row is mapped the same way as in getUserByUserName, with the same fallbacks to 0.
        while (mCursor != null && mCursor.moveToNext()) {

            UserBean userBean = new UserBean();
            String username = mCursor.getString(mCursor.getColumnIndex("username"));
            String password = mCursor.getString(mCursor.getColumnIndex("password"));
            String login_token = mCursor.getString(mCursor.getColumnIndex("login_token"));
            int type = mCursor.getInt(mCursor.getColumnIndex("type"));
            long last_time = 0l;
            try {
                last_time = mCursor.getLong(mCursor.getColumnIndex("last_time"));
            } catch (Exception e) {

            }
            int account_type = 0;
            try {
                account_type = mCursor.getInt(mCursor.getColumnIndex("account_type"));
            } catch (Exception e) {

            }
            userBean.setAccount(username);
            userBean.setPassword(password);
            userBean.setLogin_token(login_token);
            userBean.setLast_time(last_time);
            userBean.setType(type);
            userBean.setAccount_type(account_type);
            userBeans.add(userBean);
        }
        mDbHelper.safeClose(mCursor, mSqliteDatabase);
        return userBeans;
    }

    @Override
    public boolean delUserByUserName(String userName) {
        mDbHelper.checkDBFileExsist();
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        String sql = "delete from userinfo where username = ?;";
        mSqliteDatabase.execSQL(sql, new Object[]{String.valueOf(userName)});
        // Returns true whether or not a row was deleted.
        return true;
    }

    @Override
    public UserBean getAutoLoginUser() {
        mDbHelper.checkDBFileExsist();
        // Picks the first of the id-descending list; returns null when the table is empty.
        List<UserBean> userBeans = findUserInfos();
        if (userBeans.size() == 0) {
            return null;
        }
        return userBeans.get(0);
    }
}
