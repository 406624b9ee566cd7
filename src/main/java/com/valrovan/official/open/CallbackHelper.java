package com.valrovan.official.open;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valrovan.official.vo.PayResult;

import org.json.JSONObject;

/**
 * Hands the official platform's results to the listeners the fusion layer set
 * (ValroVanPlatform), always on the main thread: at once when the caller is on it, else posted.
 * A result with no listener set is dropped (logged).
 * <p>
 * The user listener stays until replaced. The charge listener is set by every charge call and is
 * used up by its first result, so one payment reports once.
 */
public class CallbackHelper {

    private static final String TAG = "CallbackHelper";

    /**
     * Result of the init.
     */
    public interface OnInitListener {
        void onSuccess();

        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Result of a payment.
     */
    public interface OnChargeListener {
        void onSuccess(PayResult payResult);

        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Exit: the game shows its own exit dialog (onGameExit) or the platform had one (onChannelExit).
     */
    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }

    /**
     * Login state of the player.
     */
    public interface OnUserListener {
        void onLogout();

        void onLoginSuccess(String account, String union_uid, String login_token);

        void onLoginFailure(int errorCode, String errorMsg);
    }

    /**
     * A new account was registered.
     */
    public interface OnRegisterListener {
        /**
         * @param account the new account
         * @param ext     how it was made, e.g. {"type":"mobile","is_update":"true"}
         */
        void onRegisterSuccess(String account, JSONObject ext);
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static volatile OnUserListener sUserListener;
    private static volatile OnChargeListener sChargeListener;
    private static volatile OnRegisterListener sRegisterListener;

    private CallbackHelper() {
    }

    public static void setOnUserListener(OnUserListener listener) {
        sUserListener = listener;
    }

    public static void setOnChargeListener(OnChargeListener listener) {
        sChargeListener = listener;
    }

    public static void setOnRegisterListener(OnRegisterListener listener) {
        sRegisterListener = listener;
    }

    // ------------------------------------------------------------------ user

    public static void onLoginSuccess(final String account, final String union_uid, final String login_token) {
        final OnUserListener listener = sUserListener;
        if (listener == null) {
            Log.w(TAG, "login success, no user listener");
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onLoginSuccess(account, union_uid, login_token);
            }
        });
    }

    public static void onLoginFailure(final int errorCode, final String errorMsg) {
        final OnUserListener listener = sUserListener;
        if (listener == null) {
            Log.w(TAG, "login failure " + errorCode + " " + errorMsg + ", no user listener");
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailure(errorCode, errorMsg);
            }
        });
    }

    public static void onLogoutSuccess() {
        final OnUserListener listener = sUserListener;
        if (listener == null) {
            Log.w(TAG, "logout, no user listener");
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public static void onRegisterSuccess(final String account, final JSONObject ext) {
        final OnRegisterListener listener = sRegisterListener;
        if (listener == null) {
            Log.i(TAG, "register success, no register listener");
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onRegisterSuccess(account, ext);
            }
        });
    }

    // ------------------------------------------------------------------ charge

    public static void onChargeSuccess(final PayResult payResult) {
        final OnChargeListener listener = takeChargeListener();
        if (listener == null) {
            Log.w(TAG, "charge success, no charge listener");
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(payResult);
            }
        });
    }

    public static void onChargeFailure(final int errorCode, final String errorMsg) {
        final OnChargeListener listener = takeChargeListener();
        if (listener == null) {
            Log.w(TAG, "charge failure " + errorCode + " " + errorMsg + ", no charge listener");
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errorCode, errorMsg);
            }
        });
    }

    private static synchronized OnChargeListener takeChargeListener() {
        OnChargeListener listener = sChargeListener;
        sChargeListener = null;
        return listener;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
