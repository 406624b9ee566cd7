package com.valrovan.sdk.common.core.utils;

import com.google.gson.ln.Gson;
import com.google.gson.ln.JsonElement;
import com.google.gson.ln.JsonParser;

/**
 * Wraps one shared Gson instance.
 */
public class GsonUtil {

    private final Gson mGson = new Gson();

    private GsonUtil() {
    }

    public static GsonUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final GsonUtil INSTANCE = new GsonUtil();
    }

    /**
     * 是否为 json 对象或 json 数组字符串
     * A bare value such as "1" or "\"a\"" is not counted.
     */
    public boolean isJsonString(String json) {
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 对象转 json 字符串
     */
    public String toJsonString(Object obj) {
        return mGson.toJson(obj);
    }

    /**
     * json 字符串转对象
     * Malformed json throws Gson's unchecked JsonSyntaxException, so callers can tell a bad body
     * from an empty one (null or "" gives null).
     */
    public <T> T toJsonBean(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }
}
