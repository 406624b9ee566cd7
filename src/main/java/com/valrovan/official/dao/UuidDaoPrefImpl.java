/*
 * Persists a single device-identifier string under one fixed key in its own preferences file,
 * through a process-wide singleton.
 */
package com.valrovan.official.dao;

import android.content.Context;

import com.valrovan.official.util.PreferencesHelper;

/**
 * 保存设备唯一标识的。
 */
public class UuidDaoPrefImpl implements IUuidDao {

    private static IUuidDao sInstance;
    private String keyUuid = "ln_uuid";
    private Context mContext;
    private PreferencesHelper mPreferencesHelper;

    private UuidDaoPrefImpl(Context context) {
        this.mContext = context.getApplicationContext();
        mPreferencesHelper = new PreferencesHelper(mContext, "deviceId");
    }

    public static synchronized IUuidDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UuidDaoPrefImpl(context);
        }
        return sInstance;
    }

    @Override
    public boolean saveOrUpdateUUid(String uuid) {
        return mPreferencesHelper.setString(keyUuid, uuid);
    }

    @Override
    public String getUuid() {
        // Returns an empty string when nothing has been saved.
        return mPreferencesHelper.getString(keyUuid, "");
    }

    @Override
    public boolean delUuid(String uuid) {
        // The argument is not used; this always removes the one stored value.
        return mPreferencesHelper.removeKey(keyUuid);
    }
}
