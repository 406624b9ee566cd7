package com.valrovan.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 对单个 SharedPreferences 文件的简单封装，写入使用 apply() 异步落盘。
 */
public class PreferencesHelper {

    private final SharedPreferences mPreferences;

    /**
     * @param context 上下文
     * @param name    SharedPreferences 文件名（私有模式）
     */
    public PreferencesHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreference() {
        return mPreferences;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 文件中全部键值对（只读）
     */
    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    public void removeKey(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
