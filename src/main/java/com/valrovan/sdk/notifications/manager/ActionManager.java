/*
 * Turns an action name from a notification into a behaviour: a toast showing the data, an
 * ACTION_VIEW intent for a link or app scheme, or a floating-window or red-dot event forwarded to
 * EventManager. The name is first mapped to an enum ordinal and then dispatched on that number,
 * and unknown names do nothing.
 */
package com.valrovan.sdk.notifications.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ActionManager {

    // 单例实例
    private static volatile ActionManager INSTANCE;

    public static ActionManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ActionManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ActionManager();
                }
            }
        }
        return INSTANCE;
    }

    /*** 动作类型枚举，使用大写命名 */
    private enum ActionType {
        TOAST,                          // Toast提示
        OPEN_FLOW,                      // 开启浮窗
        OPEN_LINK,                      // 浏览器链接
        URL_SCHEME,                     // 跳转Scheme
        FLOAT_RED_DOT,                  // 浮标小红点
        CLOSE                           // 关闭
    }

    // 私有构造函数
    private ActionManager() {
    }

    /**
     * 处理不同类型的跳转动作
     * @param context      上下文
     * @param action       跳转动作类型
     * @param data         跳转数据
     */
    public void handleAction(Activity context, String action, String data) {
        // 1. 使用switch语句进行更清晰的匹配
        int actionType;
        // A null action throws NullPointerException from this String switch.
        switch (action) {
            case "toast":
                actionType = ActionType.TOAST.ordinal();
                break;
            case "open_flow":
                actionType = ActionType.OPEN_FLOW.ordinal();
                break;
            case "open_link":
                actionType = ActionType.OPEN_LINK.ordinal();
                break;
            case "url_scheme":
                actionType = ActionType.URL_SCHEME.ordinal();
                break;
            case "float_red_dot":
                actionType = ActionType.FLOAT_RED_DOT.ordinal();
                break;
            case "close":
                actionType = ActionType.CLOSE.ordinal();
                break;
            default:
                actionType = -1;
                break;
        }

        // The case numbers are ActionType ordinals in declaration order (TOAST 0, OPEN_FLOW 1,
        // OPEN_LINK 2, URL_SCHEME 3, FLOAT_RED_DOT 4), so reordering the enum changes which branch
        // each name reaches. Unknown names map to -1 and match no case.
        switch (actionType) {
            case 0: {
                    if (data != null) {
                        Toast.makeText(context, data, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
            case 2: {
                    openBrowser(context, data);
                    break;
                }
            case 3: {
                    openAppWithUrlScheme(context, data);
                    break;
                }
            case 1: {
                    EventManager.getInstance().openFloatingWindow();
                    break;
                }
            case 4: {
                    // Always shows the dot and ignores data; MessageManager is the path that can
                    // also hide it.
                    EventManager.getInstance().displayFloatRedDot(true);
                    break;
                }
        }
    }

    /**
     * 统一的Intent跳转处理
     * @param context 上下文
     * @param uri URI字符串
     */
    private void openWithIntent(Activity context, String uri) {
        // Null or empty URIs are ignored silently, with no toast.
        if (uri == null || uri.isEmpty()) {
            return;
        }

        // 创建Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Whatever Uri.parse accepts is handed to the system, so web links and custom app schemes
        // share this path and the two public wrappers behave identically.
        try {
            // 跳转
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 无可跳转应用弹窗
            String errorMessage = "No supported application was found. Please check if the URI is correct.";
            // Only the case of no matching app is handled, by a short toast; other failures of
            // startActivity propagate to the caller.
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开默认浏览器
     * @param context 上下文
     * @param link 链接地址
     */
    public void openBrowser(Activity context, String link) {
        openWithIntent(context, link);
    }

    /**
     * 打开指定Scheme
     * @param context 上下文
     * @param scheme 链接地址
     */
    public void openAppWithUrlScheme(Activity context, String scheme) {
        openWithIntent(context, scheme);
    }
}
