/*
 * Keeps one process-wide WebSocket connection for notifications. connect builds a URL from the
 * notifications model, replaces any previous client and opens it. The listener made here then
 * starts a ping heartbeat, uploads the cached role info and routes parsed server messages to
 * dialog or message handlers. Errors stop the heartbeat and call attemptReconnect, which schedules
 * a delayed connect of the same client on a background thread, paced by the backoff strategy. The
 * lock on the instance and two atomic flags tie these paths together: a manual disconnect blocks
 * automatic reconnects, and a pending reconnect blocks new connect calls.
 */
package com.valrovan.sdk.notifications.websocket;

import android.app.Activity;
import android.os.Build;

import com.valrovan.sdk.notifications.manager.DialogQueueManager;
import com.valrovan.sdk.notifications.manager.MessageManager;
import com.valrovan.sdk.notifications.open.model.LNNotificationsModel;
import com.valrovan.sdk.notifications.open.model.LNRoleInfo;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.utils.Md5Util;
import com.valrovan.sdk.notifications.websocket.base.IWebSocketClient;
import com.valrovan.sdk.notifications.websocket.base.ReconnectStrategy;
import com.valrovan.sdk.notifications.websocket.base.WebSocketEventListener;
import com.valrovan.sdk.notifications.websocket.impl.ExponentialBackoffReconnectStrategy;
import com.valrovan.sdk.notifications.websocket.impl.JsonMessageParser;
import com.valrovan.sdk.notifications.websocket.impl.OkHttpWebSocketClient;
import com.valrovan.sdk.notifications.websocket.request.UserInfoRequest;
import com.valrovan.sdk.notifications.websocket.request.WebSocketRequest;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;
import com.valrovan.sdk.notifications.websocket.response.NativeContent;
import com.valrovan.sdk.notifications.websocket.response.PictureContent;
import com.valrovan.sdk.notifications.websocket.response.ResponseContent;
import com.valrovan.sdk.notifications.websocket.response.WebSocketResponse;
import com.valrovan.sdk.notifications.websocket.response.WebViewContent;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebSocketManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WebSocketManager INSTANCE;
    /**
     * Replaced by each setClient call and read from the listener, reconnect and heartbeat threads.
     */
    private IWebSocketClient client;
    /**
     * Backoff state shared by all attempts. It is reset on connect, on disconnect and on a reset
     * request made while disconnected, and it is advanced by getNextDelay in attemptReconnect.
     */
    private final ReconnectStrategy reconnectStrategy = new ExponentialBackoffReconnectStrategy();
    private ScheduledExecutorService reconnectScheduler;
    /**
     * True from the moment a reconnect is scheduled until it connects or gives up; while set,
     * attemptReconnect and the private connect return early.
     */
    private final AtomicBoolean isReconnecting = new AtomicBoolean(false);
    /**
     * Set by disconnect, and so by every setClient call, and cleared by the private connect and by
     * onConnected; while true, allowReconnect refuses automatic reconnects.
     */
    private final AtomicBoolean isManualDisconnect = new AtomicBoolean(false);
    private ScheduledExecutorService heartbeatScheduler;
    /**
     * Heartbeat period in seconds; zero or less means no pings are scheduled.
     */
    private int pingInterval = 0;
    private static final String HEARTBEAT_MESSAGE_PING = "ping";
    private static final String HEARTBEAT_MESSAGE_PONG = "pong";
    private LNNotificationsModel notificationsModel;
    /**
     * Held weakly so the manager does not keep the activity alive; getActivity returns null once
     * it is collected.
     */
    private WeakReference<Activity> activityRef;

    private WebSocketManager() {
    }

    public static WebSocketManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WebSocketManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WebSocketManager();
                }
            }
        }
        return INSTANCE;
    }

    public void setClient(String serverUrl, int pingInterval) {
        synchronized (this){
            // Tears down the old client, the pending reconnect and the heartbeat before the new
            // client exists; it also sets the manual-disconnect flag, which the caller has to
            // clear.
            disconnect();
            this.pingInterval = pingInterval;
            client = new OkHttpWebSocketClient(serverUrl, 0);
            client.setEventListener(createEventListener());
        }
    }

    /**
     * The model stored here is needed later: uploadUserInfo and allowReconnect both give up while
     * it is null.
     */
    public void connect(Activity activity,LNNotificationsModel notificationsModel) {
        this.activityRef = new WeakReference<>(activity);
        this.notificationsModel = notificationsModel;
        String cid = getWebsocketCid();
        // The cid travels as a query parameter, so the final URL is the configured URL followed by
        // "?cid=" and the value from getWebsocketCid.
        String url = this.notificationsModel.getWebSocketInfo().getUrl() + "?cid=" + cid;
        connect(url,this.notificationsModel.getWebSocketInfo().getPingInterval());
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }
    public LNNotificationsModel getNotificationsModel() {
        return notificationsModel;
    }

    private String getWebsocketCid(){
        String token = this.notificationsModel.getAccessToken();
        // The cid is the token, a dot, then the MD5 of the app key followed by the upper-cased
        // token; for example token "ab" and app key "k" give "ab." plus md5("kAB"). A null token
        // throws here.
        return token + "." + Md5Util.md5(this.notificationsModel.getAppKey() + token.toUpperCase());
    }

    private void connect(String url,int pingInterval){
        synchronized (this){
            // While a scheduled reconnect is pending, a new connect is ignored instead of
            // replacing the client under it.
            if (isReconnecting.get()) return;
            setClient(url,pingInterval);
            // Cleared only after setClient, because the disconnect inside setClient sets it.
            isManualDisconnect.set(false);
            client.connect();
            LogUtil.i("websocket url:" + url);
        }
    }
    public void disconnect() {
        LogUtil.i("websocket disconnect");
        synchronized (this) {
            // Set first, so a reconnect task that still runs after this finds allowReconnect false
            // and does nothing.
            isManualDisconnect.set(true);
            if (client != null) {
                client.disconnect();
            }
            stopReconnect();
            stopHeartbeat();
            reconnectStrategy.reset();
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public void send(String message) {
        LogUtil.i("websocket send:" + message);
        synchronized (this) {
            // While disconnected, messages are dropped without being queued.
            if (client != null && isConnected()) {
                client.send(message);
            }
        }
    }

    private WebSocketEventListener createEventListener() {
        return new WebSocketEventListener() {
            @Override
            public void onConnected() {
                LogUtil.i("Connected!");
                synchronized (WebSocketManager.this) {
                    isReconnecting.set(false);
                    reconnectStrategy.reset();
                    isManualDisconnect.set(false);  // 重置手动断开标志
                }
                // Runs after the flags are reset. The last role given to uploadUserInfo is sent
                // again, so role info is restored after every reconnect.
                safeStartHeartbeat();
                uploadUserInfo(roleInfo);
            }

            @Override
            public void onMessage(String message) {
                LogUtil.i("Received message: " + message);
                if (HEARTBEAT_MESSAGE_PONG.equals(message)) {
                    return; // 心跳响应直接返回
                }
                try {
                    // The envelope's content is itself a JSON string, which is parsed a second
                    // time into a type chosen by the envelope's type. Any parse or handler
                    // exception is caught below, so one bad message does not break the listener.
                    WebSocketResponse response = JsonMessageParser.create(WebSocketResponse.class).parse(message);
                    if("announce".equals(response.getType())){
                        AnnounceContent content = JsonMessageParser.create(AnnounceContent.class).parse(response.getContent());
                        handleAnnounce(content);
                    }else if("response".equals(response.getType())){
                        ResponseContent content = JsonMessageParser.create(ResponseContent.class).parse(response.getContent());
                        handleResponse(content);
                    }else{
                        LogUtil.e("Unknown response type: " + response.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDisconnected(int code, String reason) {
                // A close is only logged; automatic reconnection starts only from onError.
                LogUtil.i("Disconnected: " + reason);
            }

            @Override
            public void onError(Throwable t) {
                LogUtil.e("WebSocket error:" + t.getMessage());
                // Cleared before attemptReconnect so that a failed scheduled attempt does not
                // block the next one.
                isReconnecting.set(false);
                stopHeartbeat();
                attemptReconnect(false);
            }
        };
    }

    private String getActionId() {
        return UUID.randomUUID().toString();
    }

    private LNRoleInfo roleInfo;
    /**
     * The role is stored before anything else, so a role passed in while not connected is kept
     * for onConnected().
     */
    public void uploadUserInfo(LNRoleInfo roleInfo) {
        if (roleInfo == null) return;
        this.roleInfo = roleInfo;
        if (!isConnected()) {
            LogUtil.i("WebSocket is not connected, skip uploadUserInfo");
            return;
        }
        // Without a model from connect there is no app or user id to send, but the role is still
        // kept for onConnected.
        if (notificationsModel == null) return;
        String appId = notificationsModel.getAppId();
        long userId =  this.notificationsModel.getUserId();
        String roleId = roleInfo.getRoleId();
        String serverId = roleInfo.getServerId();
        int roleLevel = roleInfo.getRoleLevel();
        String content = JsonMessageParser.create(UserInfoRequest.class)
                .serialize(new UserInfoRequest(appId, userId, roleId, serverId, roleLevel));
        WebSocketRequest request = new WebSocketRequest(
                getActionId(),
                "upinfo",
                content);
        String jsonText = JsonMessageParser.create(WebSocketRequest.class).serialize(request);
        // getInstance returns this same object, since the constructor is private.
        getInstance().send(jsonText);
    }

    private void tesNativeDialog(){
        NativeContent content = new NativeContent();
        content.setContentImageUrl("");
        content.setText("创角30天内等级达到80且击败鬼门关2关BOSS青丘山魈可领取88元红包（冲级红包）");
        content.setBgUrl("");
        content.setActionImageUrl("");
        content.setToast("领取成功");
        content.setLink("https://baidu.com");
        content.setUrlScheme("alipays://");
        JsonMessageParser<NativeContent> parser = JsonMessageParser.create(NativeContent.class);
        String json = parser.serialize(content);
        AnnounceContent announceContent = new AnnounceContent("proto", "close", json);
        handleAnnounce(announceContent);
    }
    private void testPictureDialog(){
        PictureContent content = new PictureContent();
        content.setContentImageUrl("https://ww1.sinaimg.cn/mw690/458a9af8gy1hwxa47lqi8j20u01t4tfw.jpg");
        content.setCheckBoxText("今日不再提醒");
        content.setPushCloseType("1");
        content.setRuleId(1);

        JsonMessageParser<PictureContent> parser = JsonMessageParser.create(PictureContent.class);
        String json = parser.serialize(content);
        AnnounceContent announceContent = new AnnounceContent("picture", "close", json);
        handleAnnounce(announceContent);
    }

    private void testWebViewDialog(){
        WebViewContent content = new WebViewContent();
        content.setPageLink("http://203.0.113.10:3000/#/redPacketCloseGoal");
        content.setToast("点击确定");
        content.setLink("https://baidu.com");
        content.setUrlScheme("alipays://");
        content.setWvWidth(800);
        content.setWvHeight(1000);
        content.setFullWidth(1200);

        JsonMessageParser<WebViewContent> parser = JsonMessageParser.create(WebViewContent.class);
        String json = parser.serialize(content);
        AnnounceContent announceContent = new AnnounceContent("webview", "toast", json);
        handleAnnounce(announceContent);
    }

    private void handleResponse(ResponseContent content) {
        LogUtil.i("Response: " + content.toString());
        if (content.getCode() == 0) {  // 0表示处理成功
            // Only the upinfo action is acted on, with a log line. Other actions and nonzero codes
            // stop at the log above.
            switch (content.getAction()) {
                case "upinfo":
                    LogUtil.i("Upload user info success.");
                    break;
            }
        }
    }

    private void handleAnnounce(AnnounceContent content) {
        LogUtil.i("Announce: " + content.toString());
        // Content flagged for the dialog queue goes there whatever its scene. Otherwise only the
        // message scene is handled, and other scenes are dropped after logging.
        if(content.isSubmitDialogQueue()){
            DialogQueueManager.getInstance().submit(content);
        }else {
            switch (content.getScene()) {
                case "message":
                    MessageManager.getInstance().handleMessage(content);
                    break;
            }
        }
    }

    private boolean isUserInfoEmpty() {
        return notificationsModel == null;
    }

    /**
     * Both a stored model and the absence of a manual disconnect are required; the scheduled task
     * checks this again after its delay.
     */
    private boolean allowReconnect() {
        if(isUserInfoEmpty()){
            LogUtil.w("User info empty, cannot reconnect");
            return false;
        }
        if (isManualDisconnect.get()) {
            LogUtil.i("Manual disconnect, skip reconnect");
            return false;
        }
        return true;
    }

    private ScheduledExecutorService getReconnectScheduler() {
        // Recreated lazily after stopReconnect shuts it down; the daemon thread does not keep the
        // process alive.
        if (reconnectScheduler == null || reconnectScheduler.isShutdown()) {
            reconnectScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "WebSocketReconnect");
                thread.setDaemon(true);
                return thread;
            });
        }
        return reconnectScheduler;
    }

    /**
     * Restarts the heartbeat with a fresh scheduler when the connection is already up; when it is
     * not, it only logs.
     */
    private void resumeHeartbeat() {
        synchronized (this) {
            if (!isConnected() || client == null) {
                LogUtil.w("Cannot resume heartbeat: not connected");
                return;
            }
            stopHeartbeat();
            safeStartHeartbeat();
            LogUtil.i("Heartbeat resumed from foreground");
        }
    }

    /**
     * With reset true and no open connection, the backoff restarts from its first delay before
     * this attempt; with false, the backoff continues from the previous attempt.
     */
    public void attemptReconnect(boolean reset) {
        if (!allowReconnect()) return;

        if (reset) {
            if (!isConnected()) {
                LogUtil.i("Reconnect strategy reset.");
                reconnectStrategy.reset();
            }
        }

        synchronized (this) {
            if (isReconnecting.get() || isConnected()) {
                LogUtil.i("Already reconnecting:" + isReconnecting.get() + " or connected:" + isConnected() + ", not attempting reconnect.");
                // When the connection is up, this restarts the heartbeat; when only a reconnect is
                // pending, it just logs.
                resumeHeartbeat();
                return;
            }
            if(reconnectStrategy.isMaxAttemptsReached()) {
                LogUtil.w("Maximum reconnect attempts reached. Stop reconnecting.");
                isReconnecting.set(false);
                return;
            }
            isReconnecting.set(true);
        }

        try {
            // Delay in milliseconds; zero or less is treated as no further retries and clears the
            // flag.
            long delay = reconnectStrategy.getNextDelay();
            if (delay <= 0) {
                LogUtil.w("No retry delay");
                isReconnecting.set(false);
                return;
            }

            LogUtil.i("Scheduled reconnect in " + delay + "ms");
            getReconnectScheduler().schedule(() -> {
                try {
                    // Checked again because a manual disconnect or a successful connection may
                    // have happened during the delay.
                    if (!allowReconnect() || isConnected()) {
                        isReconnecting.set(false);
                        return;
                    }
                    if (client != null) {
                        // Reopens the existing client, so the URL, cid, listener and ping interval
                        // stay the same.
                        client.connect();
                        LogUtil.i("Reconnecting...");
                    }
                } finally {
                    // If the connection is not open when the task ends, the flag is cleared so a
                    // later onError can schedule the next attempt; once connected, onConnected
                    // clears it.
                    if (!isConnected()) {
                        isReconnecting.set(false);
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // schedule can throw RejectedExecutionException if the scheduler is shut down at the
            // same time; the flag is cleared so later attempts are not blocked.
            LogUtil.e("Schedule error: " + e.getMessage());
            isReconnecting.set(false);
        }
    }

    private void stopReconnect() {
        synchronized (this) {
            shutdownExecutor(reconnectScheduler, "Reconnect Scheduler");
            isReconnecting.set(false);
        }
    }

    // heartbeat Scheduler
    private ScheduledExecutorService newHeartbeatScheduler() {
        // Daemon threads at minimum priority, so pings never keep the process alive or compete
        // with app work.
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "WebSocketHeartbeat");
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        });
    }

    private void safeStartHeartbeat() {
        // On API 24 and up, startHeartbeat uses named daemon threads and the lock. Below that, a
        // default executor is used, and only when the interval is positive.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startHeartbeat();
        }else if (pingInterval > 0) {
            if (heartbeatScheduler != null) {
                heartbeatScheduler.shutdownNow();
            }
            heartbeatScheduler = Executors.newSingleThreadScheduledExecutor();
            // With an interval of 30, the first ping goes 30 seconds after connecting and each
            // later one 30 seconds after the previous ping finishes.
            heartbeatScheduler.scheduleWithFixedDelay(heartbeatTask, pingInterval, pingInterval, TimeUnit.SECONDS);
        }
    }
    private void startHeartbeat() {
        LogUtil.i("Initializing heartbeat service");
        synchronized (this) {
            try {
                if (heartbeatScheduler != null) {
                    heartbeatScheduler.shutdownNow();
                }
                heartbeatScheduler = newHeartbeatScheduler();
                // With an interval of zero or less, the new scheduler is created but left idle.
                if (pingInterval > 0) {
                    heartbeatScheduler.scheduleWithFixedDelay(heartbeatTask, pingInterval, pingInterval, TimeUnit.SECONDS);
                    LogUtil.d("Heartbeat started with interval: " + pingInterval + "s");
                }
            } catch (Exception e) {
                LogUtil.e("Heartbeat start error:" + e);
            }
        }
    }

    private void stopHeartbeat() {
        synchronized (this) {
            shutdownExecutor(heartbeatScheduler, "Heartbeat Scheduler");
        }
    }

    private void shutdownExecutor(ScheduledExecutorService executor, String name) {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                // Gives running tasks up to one second after a graceful shutdown, then forces
                // shutdownNow. An interrupt is only logged.
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                LogUtil.e(name + " termination interrupted:" + e);
            }
        }
    }

    /**
     * Runs on the heartbeat thread and takes the instance lock, so it cannot interleave with
     * setClient swapping the client.
     */
    private final Runnable heartbeatTask = () -> {
        synchronized (this) {
            if (isConnected()) {
                try {
                    client.send(HEARTBEAT_MESSAGE_PING);
                    LogUtil.v("Heartbeat sent at: " + System.currentTimeMillis());
                } catch (Exception e) {
                    LogUtil.e("Heartbeat send failed：" + e);
                    // Only a failed send triggers a reconnect here; a closed connection skips the
                    // ping. The lock inside attemptReconnect is reentrant, so calling it under
                    // this lock does not block.
                    attemptReconnect(false);
                }
            }
        }
    };
}
