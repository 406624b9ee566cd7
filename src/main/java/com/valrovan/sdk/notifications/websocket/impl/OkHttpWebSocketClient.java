/*
 * Wraps one OkHttp WebSocket at a time behind IWebSocketClient. The webSocket field holds the
 * current or pending socket, and the atomic flag marks a completed handshake. Both change under
 * the instance lock, and each OkHttp callback touches them only if the reporting socket is still
 * the stored one, so late events from an old socket never clear a newer one. Open, message and
 * close events are reposted to the main looper before reaching the listener, while failures reach
 * it directly on OkHttp's callback thread.
 */
package com.valrovan.sdk.notifications.websocket.impl;

import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.notifications.websocket.base.IWebSocketClient;
import com.valrovan.sdk.notifications.websocket.base.WebSocketEventListener;
import com.ln.okhttp3.OkHttpClient;
import com.ln.okhttp3.Request;
import com.ln.okhttp3.Response;
import com.ln.okhttp3.WebSocket;
import com.ln.okhttp3.WebSocketListener;
import com.ln.okio.ByteString;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class OkHttpWebSocketClient implements IWebSocketClient {
    
    private final String url;
    private final OkHttpClient client;
    private volatile WebSocket webSocket;
    private WebSocketEventListener eventListener;
    private final AtomicBoolean isConnected = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so the posted open, message and close callbacks run on the UI
     * thread in the order they were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * OkHttp sends ping frames at this interval to keep the connection alive; in OkHttp a value of
     * 0 turns pinging off.
     */
    public OkHttpWebSocketClient(String url, int pingIntervalSeconds) {
        this.url = url;
        
        // 创建OkHttpClient，设置心跳间隔
        this.client = new OkHttpClient.Builder()
                .pingInterval(pingIntervalSeconds, TimeUnit.SECONDS)
                .build();
    }
    
    /**
     * 连接WebSocket
     */
    @Override
    public synchronized void connect() {
        // The flag turns true only in onOpen, so the pending socket is kept in the field and a call
        // made while a handshake is still pending returns without opening another socket.
        if (isConnected.get() || webSocket != null) {
            return;
        }
        
        Request request = new Request.Builder()
                .url(url)
                .build();
        
        // newWebSocket starts the handshake asynchronously and returns at once, so the socket is
        // stored here before onOpen fires.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The flag changes under the same lock that send and disconnect take, and only for
                // the socket still stored, so send never sees the flag set with a null socket.
                synchronized (OkHttpWebSocketClient.this) {
                    if (OkHttpWebSocketClient.this.webSocket != webSocket) {
                        return;
                    }
                    isConnected.set(true);
                }
                
                // The listener field is read when the runnable runs, not when it is posted, so a
                // listener set in between receives the event.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onConnected();
                        }
                    }
                });
            }
            
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onMessage(text);
                        }
                    }
                });
            }
            
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are decoded as UTF-8 and sent through the text path, so the
                // listener only ever sees strings.
                onMessage(webSocket, bytes.utf8());
            }
            
            @Override
            public void onClosed(WebSocket webSocket, final int code,  final String reason) {
                // If disconnect already cleared the field, or a later connect stored another
                // socket, this stale close leaves the newer state untouched.
                synchronized (OkHttpWebSocketClient.this) {
                    if (OkHttpWebSocketClient.this.webSocket == webSocket) {
                        isConnected.set(false);
                        OkHttpWebSocketClient.this.webSocket = null;
                    }
                }

                // onDisconnected is still posted even when the identity check above found a stale
                // socket.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onDisconnected(code, reason);
                        }
                    }
                });
            }
            
            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
                synchronized (OkHttpWebSocketClient.this) {
                    if (OkHttpWebSocketClient.this.webSocket == webSocket) {
                        isConnected.set(false);
                        OkHttpWebSocketClient.this.webSocket = null;
                    }
                }

                // Unlike the other callbacks this is not posted to the handler, so onError runs on
                // OkHttp's thread rather than the main thread.
                if (eventListener != null) {
                    eventListener.onError(t);
                }
            }
        });
    }
    
    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        // close(1000) asks for a normal closure. The field is cleared at once, so a following
        // connect can open a new socket without waiting for onClosed, whose identity check then
        // ignores the old socket.
        synchronized (this) {
            if (webSocket != null) {
                webSocket.close(1000, "Normal closure");
                webSocket = null;
            }
            isConnected.set(false);
        }
    }
    
    /**
     * 发送消息
     * @param message 消息内容
     */
    @Override
    public void send(String message) {
        synchronized (this) {
            // While a handshake is still pending, or after disconnect, the message is dropped
            // without notice.
            if (isConnected.get() && webSocket != null) {
                webSocket.send(message);
            }
        }
    }
    
    /**
     * 设置事件监听器
     * @param listener 事件监听器
     */
    @Override
    public void setEventListener(WebSocketEventListener listener) {
        // The listener can be swapped at any time and takes effect for every callback that has not
        // yet run.
        this.eventListener = listener;
    }
    
    /**
     * 获取连接状态
     * @return 是否已连接
     */
    @Override
    public boolean isConnected() {
        // True only between onOpen and a close, failure or disconnect; a pending handshake reads
        // false.
        return isConnected.get();
    }
}
