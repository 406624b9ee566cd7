package com.valrovan.official.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the state and the messages of a message channel (connected, disconnected, message text)
 * to the registered listeners, on the main thread. Whatever owns the channel calls the notify
 * methods; nothing in the official platform opens one yet.
 */
public class MsgManager {

    /**
     * Listener of the message channel.
     */
    public interface ICallback {
        void onConnected();

        void onDisconnected();

        void onMessageReceived(String message);
    }

    private static MsgManager sInstance;

    private final List<ICallback> mCallbacks = new ArrayList<ICallback>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;

    private MsgManager() {
    }

    public static synchronized MsgManager getInstance() {
        if (sInstance == null) {
            sInstance = new MsgManager();
        }
        return sInstance;
    }

    public void register(ICallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (mCallbacks) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    public void unregister(ICallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void notifyConnected() {
        mConnected = true;
        dispatch(new Event() {
            @Override
            public void to(ICallback callback) {
                callback.onConnected();
            }
        });
    }

    public void notifyDisconnected() {
        mConnected = false;
        dispatch(new Event() {
            @Override
            public void to(ICallback callback) {
                callback.onDisconnected();
            }
        });
    }

    public void notifyMessage(final String message) {
        dispatch(new Event() {
            @Override
            public void to(ICallback callback) {
                callback.onMessageReceived(message);
            }
        });
    }

    private interface Event {
        void to(ICallback callback);
    }

    private void dispatch(final Event event) {
        final List<ICallback> targets;
        synchronized (mCallbacks) {
            targets = new ArrayList<ICallback>(mCallbacks);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (ICallback callback : targets) {
                    event.to(callback);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mMainHandler.post(run);
        }
    }
}
