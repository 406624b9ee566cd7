/*
 * Holds a single string key-value map per process, filled from the app's assets and from later put
 * calls. init loads channel.properties first and then ln_version.properties into the map, so a key
 * found in both ends up with the ln_version value. The put overloads store booleans as "1"/"0" and
 * ints as decimal text, which TypeConverter.toBoolean and toInteger can read back.
 */
package com.valrovan.sdk.common.core.base.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.ln.Gson;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigWrapper {
    /**
     * Static, and null until init has run; the null checks below make init load each file at most
     * once.
     */
    private static Properties mChannelProperties;   // channel.properties文件
    private static Properties mLnVersionProperties; // ln_version文件
    private final ConcurrentHashMap<String, String> mMap;

    private ConfigWrapper() {
        mMap = new ConcurrentHashMap<>();
    }

    public static ConfigWrapper getInstance() {
        return ConfigWrapperHolder.INSTANCE;
    }

    public void init(Context context) {
        // The Properties object is assigned before loading, so when the asset is missing the
        // exception is only printed and the field stays an empty, non-null Properties; later init
        // calls do not try again.
        if (mChannelProperties == null) {
            mChannelProperties = new Properties();
            try {
                final InputStream open = context.getAssets().open("channel.properties");
                mChannelProperties.load(open);
                open.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (String key : mChannelProperties.stringPropertyNames()) {
                String property = mChannelProperties.getProperty(key);
                mMap.put(key, property);
            }
        }

        if (mLnVersionProperties == null) {
            mLnVersionProperties = new Properties();
            try {
                final InputStream open = context.getAssets().open("ln_version.properties");
                mLnVersionProperties.load(open);
                open.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (String key : mLnVersionProperties.stringPropertyNames()) {
                String property = mLnVersionProperties.getProperty(key);
                mMap.put(key, property);
            }
        }
        // 输出打印mMap
        Log.d("ConfigWrapper", "init:" + new Gson().toJson(mMap));
    }

    public Properties getChannelProperties() {
        return mChannelProperties;
    }

    public Properties getLnVersionProperties() {
        return mLnVersionProperties;
    }

    public void put(String key, boolean value) {
        synchronized (this) {
            mMap.put(key, value ? "1" : "0");
        }
    }

    public void put(String key, int value) {
        synchronized (this) {
            mMap.put(key, value + "");
        }
    }

    public void put(String key, String value) {
        synchronized (this) {
            // ConcurrentHashMap rejects null values, so a null or empty value is stored as ""
            // instead of throwing.
            if (TextUtils.isEmpty(value)) {
                mMap.put(key, "");
            } else {
                mMap.put(key, value);
            }
        }
    }

    public String get(String key, String defaultValue) {
        synchronized (this) {
            // A key stored as "" counts as present, so get returns "" rather than defaultValue.
            if (!mMap.containsKey(key)) {
                return defaultValue;
            }
            return mMap.get(key);
        }
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class ConfigWrapperHolder {
        private static final ConfigWrapper INSTANCE = new ConfigWrapper();
    }
}
