package com.valrovan.official.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.sdk.common.FusionSdkContext;

/**
 * Public face of the official platform (used by the fusion layer's ValroVanPlatform): one shared
 * instance that hands every call on to a single ApiAgent, which keeps the per-session state
 * (logout flag, role).
 */
public class Api {

    private static Api sInstance;

    private final ApiAgent mAgent;

    private Api() {
        mAgent = new ApiAgent();
    }

    public static synchronized Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }

    // ------------------------------------------------------------------ lifecycle

    public void onCreate(Activity activity) {
        mAgent.onCreate(activity);
    }

    public void onNewIntent(Intent intent) {
        mAgent.onNewIntent(intent);
    }

    public void onStart(Activity activity) {
        mAgent.onStart(activity);
    }

    public void onResume(Activity activity) {
        mAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        mAgent.onPause(activity);
    }

    public void onRestart(Activity activity) {
        mAgent.onRestart(activity);
    }

    public void onStop(Activity activity) {
        mAgent.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mAgent.onDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAgent.onActivityResult(requestCode, resultCode, data);
    }

    // ------------------------------------------------------------------ calls

    public void valroVanInit(Activity activity, AppInfo appInfo, CallbackHelper.OnInitListener listener) {
        mAgent.valroVanInit(activity, appInfo, listener);
    }

    /**
     * Login; auto login is allowed unless the fusion layer says otherwise
     * (FusionSdkContext.isNotAutoLogin).
     */
    public void valroVanLogin(Activity activity) {
        mAgent.valroVanLogin(activity, FusionSdkContext.isNotAutoLogin);
    }

    public void valroVanLogin(Activity activity, boolean isNotAutoLogin) {
        mAgent.valroVanLogin(activity, isNotAutoLogin);
    }

    public void valroVanLogout(Activity activity) {
        mAgent.valroVanLogout(activity);
    }

    public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener onExitListener) {
        mAgent.ValroVanExit(activity, onExitListener);
    }

    public void setRoleData(Context context, GameRoleBean gameRole) {
        mAgent.setRoleData(context, gameRole);
    }

    /**
     * Pays through an order made on the server (see ApiAgent.valroVanCharge).
     */
    public void valroVanCharge(Context context, String orderId, String goodName, long amount, String serverNo,
            String roleName, String rolelevel, boolean isFixed, String extension,
            CallbackHelper.OnChargeListener onChargeListener) {
        mAgent.valroVanCharge(context, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed,
                extension, onChargeListener);
    }

    /**
     * Opens the given pay page with its script directly, without an order call.
     */
    public void valroVanCharge(Context context, String url, String js, long amount,
            CallbackHelper.OnChargeListener onChargeListener) {
        mAgent.valroVanCharge(context, url, js, amount, onChargeListener);
    }
}
