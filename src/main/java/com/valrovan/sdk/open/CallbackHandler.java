/*
 * Bridges SDK events to the game's listeners and declares the callback interfaces the SDK uses.
 * The static on* methods forward events to CallbackAgent. Login failure may show a dialog first,
 * and logout disconnects the notifications center first. The set* methods register wrappers with
 * CallbackAgent. The user wrapper reposts each event onto the UI thread of
 * FusionSdkContext.initContext, while the compat wrapper calls through on the caller's thread and
 * returns its result. Both wrappers check the game's listener for null on each event, so
 * registering null makes events drop instead of failing.
 */
package com.valrovan.sdk.open;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valrovan.sdk.agent.CallbackAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.notifications.LNNotificationsCenterSDK;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.vo.PayResult;

import org.json.JSONObject;

public class CallbackHandler {

    /**
     * 用户登录结果监听器
     */
    public interface OnUserListener {

        /**
         * 账号登录成功监听
         */
        void onLoginSuccess(String account, String unionUid, String id_token);

        /**
         * 账号登录失败监听
         */
        void onLoginFailure(int code, String message);

        /**
         * 账号注销监听
         */
        void onLogout();
    }

    /**
     * 兼容代码回调监听
     */
    public interface ValroVanCompatListener {
        /**
         * Takes a JSON string and returns any object; the wrapper in setCompatListener hands this
         * value straight back to its own caller.
         */
        Object callback(String jsonStr);
    }


    /**
     * sdk初始化结果监听器
     * 游戏需要实现  【sdk初始化成功】和【sdk初始化失败】 的回调接口
     */
    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String message);
    }



    /**
     * SDK退出监听
     */
    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }



    /**
     * 支付结果监听
     */
    public interface OnChargeListener {

        void onSuccess(PayResult PayResult);

        void onFailure(int code, String message);

    }


    public interface OnVerifiMobileListener {

        /**
         * 验证成功回调
         */
        void onSuccess();

        /**
         * 验证失败回调
         */
        void onFailure(int code, String message);
    }


    public interface OnProtocolListener {

        void onGetSuccess(boolean isSuccess,String data);

        void onGetFailure(int code, String message);
    }

    /**
     * Forwards straight to CallbackAgent on the calling thread, with no UI-thread posting and no
     * dialog, unlike onLoginFailure.
     */
    public static void onLoginSuccess(final String account, final String unionUid, final String id_token) {
        CallbackAgent.onLoginSuccess(account, unionUid, id_token);
    }

    public static void onLoginFailure(final int code, final String message) {
        boolean isShowToast = false;
        try {
            // Reads the boolean isShowToast from the app manifest meta-data, defaulting to false.
            // If the application has no meta-data bundle, metaData is null and the resulting
            // exception is caught below, which also leaves the flag false.
            isShowToast = FusionSdkContext.initContext.getPackageManager().getApplicationInfo(FusionSdkContext.initContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("isShowToast", false);
            Log.e("lnsdk", "存在配置isShowToast: " + isShowToast);
        } catch (Exception e) {
            Log.e("lnsdk", "isShowToast获取错误: " + isShowToast);
            e.printStackTrace();
            isShowToast = false;
        }
        if (isShowToast) {
            // The dialog is built from initContext, with its layout, theme and view ids looked up
            // by name through ResourcesUtil.
            View view = View.inflate(FusionSdkContext.initContext, ResourcesUtil.get().getLayout("ln_login_failure_layout"), null);
            // Not cancelable, so back presses and outside taps leave it open; only the close
            // button wired below dismisses it.
            final AlertDialog dialog = new AlertDialog.Builder(FusionSdkContext.initContext, ResourcesUtil.get().getStyle("Lnfusion_Theme_Transparent")).setView(view).setCancelable(false).create();
            view.findViewById(ResourcesUtil.get().getId("ln_login_failure_close_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView text = view.findViewById(ResourcesUtil.get().getId("ln_login_failure_text"));
            // For message "timeout" and code 1001 the text reads 登录失败-timeout-1001.
            text.setText("登录失败-" + message + "-" + code);
            dialog.show();

        }
        // dialog.show() does not block, so the failure is forwarded right away whether or not a
        // dialog was shown.
        CallbackAgent.onLoginFailure(code, message);
    }

    public static void onLogoutSuccess() {
        // The notifications connection is closed before the logout event is forwarded.
        LNNotificationsCenterSDK.getInstance().disconnect();
        CallbackAgent.onLogoutSuccess();
    }

    public static Object compatCallback(String channel, String interfaceClass, String methodName, JSONObject params) {
        return CallbackAgent.compatCallback(channel, interfaceClass, methodName, params);
    }

    /**
     * Each wrapper method posts to the UI thread even when already on it; runOnUiThread then runs
     * the game's callback at once.
     */
    public static void setOnUserListener(final OnUserListener onUserListener) {
        CallbackAgent.setOnUserListener(new OnUserListener() {
            @Override
            public void onLoginSuccess(final String account, final String unionUid, final String id_token) {
                if (onUserListener != null) {
                    FusionSdkContext.initContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserListener.onLoginSuccess(account, unionUid, id_token);
                        }
                    });
                }
            }

            @Override
            public void onLoginFailure(final int code, final String message) {
                if (onUserListener != null) {
                    FusionSdkContext.initContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserListener.onLoginFailure(code, message);
                        }
                    });
                }

            }

            @Override
            public void onLogout() {
                if (onUserListener != null) {
                    FusionSdkContext.initContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserListener.onLogout();
                        }
                    });
                }
            }
        });
    }


    public static void setCompatListener(final ValroVanCompatListener onCompatListener) {
        CallbackAgent.setCompatListener(new ValroVanCompatListener() {
            @Override
            public Object callback(String jsonStr) {
                // Runs on whatever thread CallbackAgent calls from and returns the game's result
                // synchronously; with no listener registered the result is null.
                if (onCompatListener != null) {
                    return onCompatListener.callback(jsonStr);
                }
                return null;
            }
        });
    }
}
