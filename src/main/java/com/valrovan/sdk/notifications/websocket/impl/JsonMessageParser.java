package com.valrovan.sdk.notifications.websocket.impl;

import com.google.gson.ln.Gson;
import com.google.gson.ln.JsonSyntaxException;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.websocket.base.MessageParser;

/**
 * JSON消息解析器实现类
 *
 * @param <T> 解析后的对象类型
 */
public class JsonMessageParser<T> implements MessageParser<T> {
    private final Gson gson;
    private final Class<T> type;
    
    /**
     * 创建JSON消息解析器
     *
     * @param type 对象类型
     */
    public JsonMessageParser(Class<T> type) {
        this(type, new Gson());
    }
    
    /**
     * 创建JSON消息解析器，可使用自定义Gson实例
     *
     * @param type 对象类型
     * @param gson 自定义Gson实例
     */
    public JsonMessageParser(Class<T> type, Gson gson) {
        this.type = type;
        this.gson = gson;
    }
    
    @Override
    public T parse(String json) {
        try {
            // Only JsonSyntaxException becomes null here; Gson also returns null for null or empty
            // input, and any other runtime exception reaches the caller.
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // The log line carries the whole raw payload.
            LogUtil.e("JSON解析失败: " + e.getMessage() + "\n原始数据: " + json);
            return null;
        }
    }
    
    @Override
    public String serialize(T data) {
        // A null argument serializes to the string "null".
        return gson.toJson(data);
    }
    
    /**
     * 静态工厂方法，创建JSON消息解析器
     *
     * @param type 对象类型
     * @param <T> 对象类型泛型
     * @return JSON消息解析器实例
     */
    public static <T> JsonMessageParser<T> create(Class<T> type) {
        return new JsonMessageParser<>(type);
    }
    
    /**
     * 静态工厂方法，创建JSON消息解析器
     *
     * @param type 对象类型
     * @param gson 自定义Gson实例
     * @param <T> 对象类型泛型
     * @return JSON消息解析器实例
     */
    public static <T> JsonMessageParser<T> create(Class<T> type, Gson gson) {
        return new JsonMessageParser<>(type, gson);
    }
}
