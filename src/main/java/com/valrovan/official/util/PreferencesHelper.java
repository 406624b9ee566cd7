package com.valrovan.official.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One SharedPreferences file. Reads and setBoolean are the fusion layer's PreferencesHelper
 * (wrapped, not extended: its setString and removeKey return nothing, while the official stores
 * need to know whether the write went through). setString and removeKey write synchronously
 * (commit) and return its result.
 */
public class PreferencesHelper {

    private final com.valrovan.sdk.util.PreferencesHelper mBase;

    /**
     * @param name file name (private mode)
     */
    public PreferencesHelper(Context context, String name) {
        mBase = new com.valrovan.sdk.util.PreferencesHelper(context, name);
    }

    public SharedPreferences getPreference() {
        return mBase.getPreference();
    }

    public String getString(String key, String defValue) {
        return mBase.getString(key, defValue);
    }

    /** @return true when the value was written */
    public boolean setString(String key, String value) {
        return mBase.getPreference().edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mBase.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mBase.getBoolean(key, defValue);
    }

    /** Written in the background (apply). */
    public void setBoolean(String key, boolean value) {
        mBase.setBoolean(key, value);
    }

    /** Every entry of the file (read only). */
    public Map<String, ?> getAll() {
        return mBase.getAll();
    }

    /** @return true when the removal was written */
    public boolean removeKey(String key) {
        return mBase.getPreference().edit().remove(key).commit();
    }
}
