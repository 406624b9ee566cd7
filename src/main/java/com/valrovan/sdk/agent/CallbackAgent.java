package com.valrovan.sdk.agent;

import android.util.Log;

import com.valrovan.sdk.open.CallbackHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the listeners registered through CallbackHandler and passes SDK events on to them.
 * CallbackHandler already wraps the user listener so that its calls reach the game on the UI
 * thread; the compat listener runs on the caller's thread because its result is returned
 * directly. An event that arrives while no listener is set is dropped.
 */
public class CallbackAgent {

    private static final String TAG = "CallbackAgent";

    private static volatile CallbackHandler.OnUserListener sOnUserListener;
    private static volatile CallbackHandler.ValroVanCompatListener sCompatListener;

    private CallbackAgent() {
    }

    public static void setOnUserListener(CallbackHandler.OnUserListener onUserListener) {
        sOnUserListener = onUserListener;
    }

    public static void setCompatListener(CallbackHandler.ValroVanCompatListener compatListener) {
        sCompatListener = compatListener;
    }

    public static void onLoginSuccess(String account, String unionUid, String id_token) {
        CallbackHandler.OnUserListener listener = sOnUserListener;
        if (listener == null) {
            Log.w(TAG, "onLoginSuccess dropped: no user listener");
            return;
        }
        listener.onLoginSuccess(account, unionUid, id_token);
    }

    public static void onLoginFailure(int code, String message) {
        CallbackHandler.OnUserListener listener = sOnUserListener;
        if (listener == null) {
            Log.w(TAG, "onLoginFailure dropped: no user listener");
            return;
        }
        listener.onLoginFailure(code, message);
    }

    public static void onLogoutSuccess() {
        CallbackHandler.OnUserListener listener = sOnUserListener;
        if (listener == null) {
            Log.w(TAG, "onLogout dropped: no user listener");
            return;
        }
        listener.onLogout();
    }

    /**
     * 兼容回调：组装成 json 字符串交给游戏
     * The game receives one JSON object, for example
     * {"channel":"valrovan","interfaceClass":"SdkAgent","methodName":"getRecord","params":{...}}.
     * A null params becomes an empty object.
     *
     * @return the compat listener's result, or null when no listener is set
     */
    public static Object compatCallback(String channel, String interfaceClass, String methodName, JSONObject params) {
        CallbackHandler.ValroVanCompatListener listener = sCompatListener;
        if (listener == null) {
            Log.w(TAG, "compatCallback dropped: no compat listener, method=" + methodName);
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("interfaceClass", interfaceClass);
            json.put("methodName", methodName);
            json.put("params", params != null ? params : new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listener.callback(json.toString());
    }
}
