/*
 * Turns a WebView-type push message into a WebViewPopupDialog: show parses the JSON into
 * WebViewContent, stops when the activity is finishing, and otherwise builds the dialog from the
 * page link, size settings, action and raw data, then shows it. Closing the dialog notifies the
 * queue's listener. A click parses the string the dialog reports, picks the action payload by type
 * and hands it to ActionManager. Instance creation uses double-checked locking.
 */
package com.valrovan.sdk.notifications.manager;

import android.app.Activity;

import com.valrovan.sdk.notifications.dialog.WebViewPopupDialog;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.websocket.impl.JsonMessageParser;
import com.valrovan.sdk.notifications.websocket.response.WebViewContent;

public class WebViewDialogManager {

    // 双重检查锁单例（线程安全）
    private static volatile WebViewDialogManager INSTANCE = null;

    /**
     * The outer check skips the lock after creation, and the inner check keeps a single instance
     * when threads race.
     */
    public static WebViewDialogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WebViewDialogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WebViewDialogManager();
                }
            }
        }
        return INSTANCE;
    }

    // 私有化构造函数（防止外部创建实例）
    private WebViewDialogManager() {}

    // 对外提供方法：解析消息内容并弹出 WebView 弹窗
    public void show(Activity activity, String action, String data, DialogQueueManager.OnDialogDismissListener dismissListener) {
        // 1. 获取 WebView 消息内容
        JsonMessageParser webViewJsonMessageParser = JsonMessageParser.create(WebViewContent.class);
        // This parser is also reused inside the click callback to parse the data string that the
        // dialog reports.
        WebViewContent webViewContent = (WebViewContent) webViewJsonMessageParser.parse(data);
        LogUtil.i("WebViewContent:" + webViewContent.toString());

        // 2. 获取页面链接
        String pageLink = webViewContent.getPageLink();

        // 3. 校验 Activity 状态
        if (activity.isFinishing()) {
            // The message is parsed before this check. When the activity is finishing, show
            // returns without a dialog, and dismissListener is never called.
            LogUtil.e("activity is finishing !!!!");
            return;
        }

        // 4. 创建 WebView 弹窗
        WebViewPopupDialog dialog = new WebViewPopupDialog.Builder(activity)
                .setUrl(pageLink)
                .setAction(action)
                .setData(data)
                .setWvWidth(webViewContent.getWvWidth())
                .setWvHeight(webViewContent.getWvHeight())
                .setFullWidth(webViewContent.getFullWidth())
                .setFullHeight(webViewContent.getFullHeight())
                .setOnWebViewDialogDismissListener(new WebViewPopupDialog.OnWebViewDialogDismissListener() {
                    // 关闭弹窗后会触发
                    @Override
                    public void onCloseDialog() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    // 动作（点击弹窗）点击后会触发
                    @Override
                    public void onActionClick(String type, String data) {
                        // 按动作类型（url_scheme / open_link / toast）取出动作数据
                        WebViewContent webViewContent = (WebViewContent) webViewJsonMessageParser.parse(data);
                        // The data parameter here shadows show's data, so the string the dialog
                        // reports is what gets parsed. Only the three known types fill openData;
                        // any other type passes an empty string.
                        String openData = "";
                        switch (type) {
                            case "url_scheme":
                                openData = webViewContent.getUrlScheme();
                                break;
                            case "open_link":
                                openData = webViewContent.getLink();
                                break;
                            case "toast":
                                openData = webViewContent.getToast();
                                break;
                        }
                        // type must not be null, because the switch above would already have
                        // thrown on it.
                        ActionManager.getInstance().handleAction(activity, type, openData);
                    }
                })
                .build();
        // The dialog is shown as soon as it is built; the queue hears about it again only through
        // onCloseDialog.
        dialog.show();
    }
}
