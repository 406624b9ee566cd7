/*
 * Converts between JSON text and Java objects through one Gson instance held by a lazily created
 * singleton. The two parseIfNull(Class, String) and parse(Class, String) methods differ only on
 * malformed JSON: the first returns null, the second throws HttpAccessException with code -101.
 * The two single-argument overloads both serialize an object to JSON the same way. parseList reads
 * a JSON array into a mutable list of the given element type.
 */
package com.valrovan.sdk.util;

import com.google.gson.ln.Gson;
import com.google.gson.ln.JsonSyntaxException;
import com.google.gson.reflect.ln.TypeToken;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.exception.HttpAccessException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsonUtil {

    /**
     * Shared by every caller of the singleton; a Gson instance can be used from several threads at
     * once.
     */
    private Gson mGson = new Gson();

    private GsonUtil() {
    }

    public static GsonUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is only initialized on the first getInstance call, and class initialization
     * runs once, so exactly one instance is created without explicit locking.
     */
    private static class SingletonHolder {
        public static final GsonUtil INSTANCE = new GsonUtil();
    }

    /**
     * 将JSON字符串解析成对应对象，异常时返回null
     * @param classOfT 对象类型
     * @param json JSON字符串
     */
    public <T> T parseIfNull(Class<T> classOfT, String json) {
        try {
            // Gson returns null for null or empty input, so callers can get null here even when no
            // exception occurs.
            return mGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将JSON字符串解析成对应对象
     * @param classOfT 对象类型
     * @param json JSON字符串
     * @throws HttpAccessException 如果JSON语法有误时将会抛出此异常
     */
    public <T> T parse(Class<T> classOfT, String json) throws HttpAccessException {
        try {
            return mGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101, Constant.Message.HTTP_JSON_ERROR, e);
        }
    }
    
    /**
     * 将指定对象转化为JSON字符串
     * @param obj 任意对象
     * @throws HttpAccessException 如果JSON语法有误时将会抛出此异常
     */
    public <T> String parseIfNull(T obj) throws HttpAccessException {
        try {
            // Identical to parse(T); both convert through the shared Gson and map a
            // JsonSyntaxException to code -101.
            return mGson.toJson(obj);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101, Constant.Message.HTTP_JSON_ERROR, e);
        }
    }

    /**
     * 将指定对象转化为JSON字符串
     * @param obj 任意对象
     * @throws HttpAccessException 如果JSON语法有误时将会抛出此异常
     */
    public <T> String parse(T obj) throws HttpAccessException {
        try {
            return mGson.toJson(obj);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101, Constant.Message.HTTP_JSON_ERROR, e);
        }
    }

    /**
     * 将JSON字符串解析成对应List对象
     * @param classOfT list内元素对象类型
     * @param json JSON字符串
     * @throws HttpAccessException 如果JSON语法有误时将会抛出此异常
     */
    public <T> List<T> parseList(Class<T> classOfT, String json) throws HttpAccessException {
        try {
            @SuppressWarnings("unchecked")
            T[] array = mGson.fromJson(json, (Class<T[]>) Array.newInstance(classOfT, 0).getClass());
            // A null result, as for empty input, stays null; otherwise the array is copied into an
            // ArrayList because Arrays.asList alone gives a fixed-size list.
            return array == null ? null : new ArrayList<T>(Arrays.asList(array));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new HttpAccessException(-101, Constant.Message.HTTP_JSON_ERROR, e);
        }
    }
}
