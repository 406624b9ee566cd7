/*
 * Handles announcements that carry data instead of a dialog, chosen by action name. Only
 * float_red_dot is recognized: its JSON data is parsed and the show flag is forwarded to
 * EventManager to show or hide the red dot.
 */
package com.valrovan.sdk.notifications.manager;

import com.valrovan.sdk.notifications.websocket.impl.JsonMessageParser;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;
import com.valrovan.sdk.notifications.websocket.response.FloatRedDotContent;

public class MessageManager {

    // 单例实例
    private static volatile MessageManager INSTANCE;

    public static MessageManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageManager();
                }
            }
        }
        return INSTANCE;
    }

    // 私有构造函数
    private MessageManager() {
    }

    /**
     * 消息处理
     */
    public void handleMessage(AnnounceContent announceContent) {
        String action = announceContent.getAction();
        // A null action throws NullPointerException from this String switch, and unknown actions
        // fall through with no effect.
        switch (action) {
            case "float_red_dot": {
                callbackFloatRedDot(announceContent.getData());
                break;
            }
        }
    }

    /**
     * 回调浮标小红点
     */
    private void callbackFloatRedDot(String jsonStr){
        FloatRedDotContent floatRedDotContent = (FloatRedDotContent) JsonMessageParser.create(FloatRedDotContent.class).parse(jsonStr);
        EventManager.getInstance().displayFloatRedDot(floatRedDotContent.show());
    }
}
