/*
 * Turns a native-type push message into a popup: show parses the JSON into NativeContent, picks
 * the action payload that matches messageType, builds a NativePopupDialog from the content and
 * shows it right away. Closing the dialog is forwarded to the queue's dismiss listener, and clicks
 * are handed to ActionManager together with the activity passed to show. One lazily created
 * instance serves every call and keeps no state between calls.
 */
package com.valrovan.sdk.notifications.manager;

import android.app.Activity;

import com.valrovan.sdk.notifications.dialog.NativePopupDialog;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.websocket.impl.JsonMessageParser;
import com.valrovan.sdk.notifications.websocket.response.NativeContent;

public class NativeDialogManager {

    // 双重检查锁单例（线程安全）
    private static volatile NativeDialogManager INSTANCE = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances. The volatile
     * field makes the fully built object visible to other threads.
     */
    public static NativeDialogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (NativeDialogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NativeDialogManager();
                }
            }
        }
        return INSTANCE;
    }

    // 私有化构造函数（防止外部创建实例）
    private NativeDialogManager() {}

    // 对外提供方法：解析消息内容并弹出 Native 弹窗
    // 动作类型（url_scheme / open_link / toast）决定传给弹窗的动作数据
    public void show(Activity activity, String messageType, String messageJson, DialogQueueManager.OnDialogDismissListener dismissListener) {
        // 1. 获取 Native 消息内容
        JsonMessageParser nativeJsonMessageParser = JsonMessageParser.create(NativeContent.class);
        // A new parser is created on each call for NativeContent, and its result is cast to that
        // class.
        NativeContent nativeContent = (NativeContent) nativeJsonMessageParser.parse(messageJson);
        LogUtil.i("NativeContent:" + nativeContent.toString());

        // 2. 解析 Native 消息包：图片url、文本等
        String backgroundImageUrl = nativeContent.getBgUrl();
        String contentImageUrl = nativeContent.getContentImageUrl();
        String message = nativeContent.getText();
        // Each of the three image URLs is later passed to the builder as null when it is empty, so
        // the dialog gets null instead of an empty string.
        String actionImageUrl = nativeContent.getActionImageUrl();

        // 3. 构建 Native 动作内容
        String openData = "";
        // messageType must not be null, because a switch on a null String throws
        // NullPointerException. Any type other than these three, such as "image", leaves openData
        // as the empty string, and that empty string is still set as the result.
        switch (messageType) {
            case "url_scheme":      // 跳转url
                openData = nativeContent.getUrlScheme();
                break;
            case "open_link":       // 打开浏览器url
                openData = nativeContent.getLink();
                break;
            case "toast":           // toast 提示文本
                openData = nativeContent.getToast();
                break;
        }

        // 4. 创建 Native 弹窗
        NativePopupDialog dialog = new NativePopupDialog.Builder(activity)
                .setMessage(message)
                .setActionImageUrl(actionImageUrl.isEmpty() ? null : actionImageUrl)
                .setBackgroundImageUrl(backgroundImageUrl.isEmpty() ? null : backgroundImageUrl)
                .setContentImageUrl(contentImageUrl.isEmpty() ? null : contentImageUrl)
                .setCancelable(false)
                .setCloseByBackgroundImage(nativeContent.isCloseByClickBg())
                .setCloseByContentImage(nativeContent.isCloseByClickContentImage())
                .setCloseByMessage(nativeContent.isCloseByClickText())
                .setAction(messageType)
                .setResult(openData)
                .setOnNativeDialogDismissListener(new NativePopupDialog.OnNativeDialogDismissListener() {
                    // 关闭弹窗后会触发
                    @Override
                    public void onCloseDialog() {
                        // The listener may be null; the queue is told about the close only when a
                        // listener was given.
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    // 动作（点击弹窗）点击后会触发，交给 ActionManager 处理
                    @Override
                    public void onActionClick(String type, String data) {
                        // The type and data come from the dialog's callback, and the activity is
                        // the one captured from show.
                        ActionManager.getInstance().handleAction(activity, type, data);
                    }
                })
                .build();
        dialog.show();
    }
}
