/*
 * Acts as the facade of the notification center. init sets up logging and SVGA playback and
 * registers a ComponentCallbacks2 on the application context. wsConnect and uploadUserInfo pass
 * work to the WebSocketManager singleton. disconnect closes the socket and empties the dialog
 * queue, and destroy does the same, then shuts down the image loader, unregisters the callback and
 * releases SVGA resources. onResume asks WebSocketManager to reconnect when needed.
 */
package com.valrovan.sdk.notifications;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.valrovan.sdk.notifications.imageloader.SimpleImageLoader;
import com.valrovan.sdk.notifications.manager.DialogQueueManager;
import com.valrovan.sdk.notifications.manager.SvgaPlayerManager;
import com.valrovan.sdk.notifications.open.model.LNNotificationsModel;
import com.valrovan.sdk.notifications.open.model.LNRoleInfo;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.websocket.WebSocketManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 消息中心SDK
 */
public class LNNotificationsCenterSDK {
    /**
     * With volatile, a thread that sees a non-null INSTANCE in getInstance also sees it fully
     * constructed.
     */
    private static volatile LNNotificationsCenterSDK INSTANCE;
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Every method here is empty. A single instance is kept so that the object registered in init
     * is the same one passed to unregister.
     */
    private final ComponentCallbacks2 memoryCallback = new ComponentCallbacks2() {
        @Override public void onTrimMemory(int level) {}
        @Override public void onConfigurationChanged(Configuration newConfig) {}
        @Override public void onLowMemory() {}
    };

    private LNNotificationsCenterSDK() {}

    public static LNNotificationsCenterSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (LNNotificationsCenterSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LNNotificationsCenterSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 消息中心初始化
     *
     * @param context 上下文对象
     * @param isDebug 调试模式(打印日志)
     */
    public void init(Context context, boolean isDebug) {
        // 初始化日志
        LogUtil.init(isDebug);
        // 初始化SVGA播放管理器
        SvgaPlayerManager.getInstance().init(context, isDebug);
        // 注册内存回调
        registerMemoryCallback(context);
    }

    /**
     * 连接消息中心
     *
     * @param activity 上下文对象Activity
     * @param model 消息中心参数模型
     */
    public void wsConnect(Activity activity, LNNotificationsModel model) {
        // A null model fails at once with IllegalArgumentException and no connection is attempted.
        // Other exceptions from connect are caught and printed, not thrown.
        if (model == null) {
            throw new IllegalArgumentException("notificationsModel is null");
        }
        try {
            // 创建WebSocket连接
            WebSocketManager.getInstance().connect(activity, model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开消息中心连接
     */
    public void disconnect() {
        // 断开WebSocket并清理队列
        WebSocketManager.getInstance().disconnect();
        // The socket is closed first, then the queued dialogs are dropped.
        DialogQueueManager.getInstance().clear();
    }

    /**
     * 上传用户信息
     *
     * @param roleInfo 上传信息对象
     */
    public void uploadUserInfo(LNRoleInfo roleInfo) {
        // Exceptions from the upload are printed and swallowed, so the caller gets no failure
        // signal.
        try {
            // 通过 WebSocket 上传用户信息
            WebSocketManager.getInstance().uploadUserInfo(roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在 Activity 的 onResume() 方法中调用,
     * 检查并根据需要尝试重新连接 WebSocket。
     *
     * @param activity 上下文对象Activity
     */
    public void onResume(Activity activity) {
        // 检查并尝试重连WebSocket
        WebSocketManager.getInstance().attemptReconnect(true);
    }

    /**
     * 在 Activity 的 onDestroy() 方法中调用，
     * 释放占用的资源，包括 WebSocket 连接、图片加载器、SVGA播放管理器，
     * 并注销 ComponentCallbacks2。
     *
     * @param context 上下文对象
     */
    public void destroy(Context context) {
        // 断开所有连接和清理资源
        disconnect();
        // 关闭图片加载器
        SimpleImageLoader.get(context).shutdown();
        // The null check guards only the unregister call. The image loader is shut down before it,
        // using the same context.
        if (context!= null) {
            // 注销内存回调
            context.unregisterComponentCallbacks(memoryCallback);
        }
        // 释放SVGA播放管理器资源
        SvgaPlayerManager.getInstance().release();
    }

    // 启动后台资源监控
    private void startMonitoring(Context context) {
        // This schedules an empty task on the single-thread scheduler. It first runs at once, then
        // again one hour after each run ends.
        scheduler.scheduleWithFixedDelay(() -> {
        }, 0, 1, TimeUnit.HOURS);
    }

    // 注册系统内存回调
    private void registerMemoryCallback(Context context) {
        context.getApplicationContext().registerComponentCallbacks(memoryCallback);
    }

    // 安全关闭线程池的辅助方法
    private void shutdownExecutor(ScheduledExecutorService executor, String name) {
        // Calls shutdown, then waits up to one second for tasks to finish, and calls shutdownNow
        // only if they have not. If the wait is interrupted, it logs with the given name and goes
        // no further.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                LogUtil.e(name + " termination interrupted:" + e);
            }
        }
    }
}
