package com.valrovan.sdk.notifications.websocket.base;

/**
 * 消息解析器接口
 *
 * @param <T> 解析后的对象类型
 */
public interface MessageParser<T> {
    
    /**
     * 解析JSON字符串为对象
     *
     * @param json 要解析的JSON字符串
     * @return 解析后的对象，解析失败则返回null
     */
    T parse(String json);
    
    /**
     * 将对象序列化为JSON字符串
     *
     * @param data 要序列化的对象
     * @return 序列化后的JSON字符串
     */
    String serialize(T data);
}
