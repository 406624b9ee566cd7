/*
 * Forwards UI events (floating window, picture-dialog steps, red-dot visibility) to the
 * EventCallback held by the notifications model of the WebSocketManager singleton. The callback is
 * looked up again on every call, so one registered or replaced later takes effect from the next
 * event, and when none is set the event is dropped without error.
 */
package com.valrovan.sdk.notifications.manager;

import com.valrovan.sdk.notifications.open.callback.EventCallback;
import com.valrovan.sdk.notifications.websocket.WebSocketManager;

public class EventManager {

    // 单例实例
    private static volatile EventManager INSTANCE;

    public static EventManager getInstance() {
        if (INSTANCE == null) {
            synchronized (EventManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EventManager();
                }
            }
        }
        return INSTANCE;
    }

    // 私有构造函数
    private EventManager() {
    }

    /**
     * 开启浮标
     */
    public void openFloatingWindow() {
        EventCallback eventCallback = WebSocketManager.getInstance().getNotificationsModel().getEventCallback();
        if (eventCallback != null) {
            eventCallback.onOpenFloatingWindow();
        }
    }

    /**
     * 跳转图片弹窗
     */
    public void jumpOnPictureDialog(int index) {
        EventCallback eventCallback = WebSocketManager.getInstance().getNotificationsModel().getEventCallback();
        if (eventCallback != null) {
            eventCallback.jumpOnPictureDialog(index);
        }
    }

    /**
     * 显示图片弹窗
     */
    public void showPictureDialog(int index) {
        EventCallback eventCallback = WebSocketManager.getInstance().getNotificationsModel().getEventCallback();
        if (eventCallback != null) {
            eventCallback.onShowPictureDialog(index);
        }
    }

    /**
     * 关闭图片弹窗
     */
    public void dismissPictureDialog(String batchId, int index, boolean displayed, boolean forceClick) {
        EventCallback eventCallback = WebSocketManager.getInstance().getNotificationsModel().getEventCallback();
        if (eventCallback != null) {
            // All four arguments pass through unchanged; this class adds no state or checks of its
            // own.
            eventCallback.onDismissPictureDialog(batchId, index, displayed, forceClick);
        }
    }

    /**
     * 显示、隐藏浮标小红点
     */
    public void displayFloatRedDot(boolean display) {
        EventCallback eventCallback = WebSocketManager.getInstance().getNotificationsModel().getEventCallback();
        if (eventCallback != null) {
            // Reached with true from ActionManager's float_red_dot action and with the parsed show
            // flag from MessageManager, so both paths share one callback method.
            eventCallback.displayFloatRedDot(display);
        }
    }
}
