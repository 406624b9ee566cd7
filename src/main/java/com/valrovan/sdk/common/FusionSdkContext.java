/*
 * Holds process-wide static state for the SDK: app configuration, version info, the logged-in
 * user, game parameters, update responses, login flags and the latest battery reading. Other
 * classes read and write these fields directly. For example, the login flow in ThridPartyPlatform
 * sets the user fields and loginId when a fusion login completes. isInitSucc treats a non-null
 * initResult as a successful init. Battery state is only live between onCreate, which registers a
 * broadcast receiver for battery changes, and onDestroy, which unregisters it.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.vo.InitResult;

public class FusionSdkContext {
    /**
     * fusion sdk 配置
     */
    public static String fusionAppId;
    public static String fusionAppKey;
    public static String fusionVer;// 融合版本号
    public static String fusionAdVer;// 融合渠道广告版本号
    public static String source;//注册渠道来源
    /**
     * A non-null value means init succeeded; ThridPartyPlatform.getLoginRequest reads the access
     * token from it, so it must be set before any login.
     */
    public static InitResult initResult;
    public static Activity initContext;
    public static String channel;
    public static String lnAppId;//游戏id
    public static String host;//sdk域名
    /**
     * 版本配置
     */
    public static String lnVerChannel;
    public static String lnVerFusion;
    public static String lnVerGame;
    public static String lnVerOfficial;
    public static String lnVerPush;
    public static String lnSourceMd5;
    public static String lnVerPackageTime;
    public static String lnVerPatchTime;
    /**
     * 登录成功后user参数
     */
    public static String curAccount;
    /**
     * Set from the union uid in the response when a fusion login completes, together with
     * curToken, curAccount, fuUid and ipInfo.
     */
    public static String curUserId;
    public static String curToken;
    public static String fuUid;
    /**
     * Built on login completion as a yyyyMMddHHmmssSSS timestamp, then "RD", then a six-digit
     * random number.
     */
    public static String loginId;//游戏登录id，客户端生成，唯一
    // 游戏参数
    public static String gameId;
    public static String serverId;
    public static float magneticX;
    public static float magneticY;
    public static float magneticZ;

    public static String certMsg;

    public static String ipInfo;

    // 返利码
    public static String rebate_tk;

    /**
     * 电量
     */
    public static int batteryPercent;
    public static boolean isCharge;
    public static long expireTime;

    @Deprecated
    public static CheckUpdateResponse checkUpdateRsp;
    @Deprecated
    public static CheckDiffUpdateResponse checkDiffUpdateRsp;
    public static CheckCompatUpdateResponse checkCompatUpdateRsp;

    //登录状态
    public static boolean isLoginning = false;
    public static boolean isNotAutoLogin = false;

    public static boolean forceDefaultPlatformPay = false;
    public static String clound_game = "0";
    public static String is_show_yf = "0";

    public static String language;
    public static boolean isInitSucc(){
        return FusionSdkContext.initResult != null;
    }

    /**
     * Each call creates a new receiver and overwrites mReceiver, so onDestroy can only unregister
     * the latest one; pair the two calls one to one.
     */
    public static void onCreate(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mReceiver = new BatteryReceiver();
        context.registerReceiver(mReceiver, filter);
    }

    public static void onDestroy(Context context) {
        try {
            // Unregistering a receiver that is not registered throws; the catch keeps onDestroy
            // from failing in that case.
            context.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static BatteryReceiver mReceiver;

    private static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getExtras().getInt("level");
            int scale = intent.getExtras().getInt("scale");
            // Integer division truncates: level 37 with scale 50 gives 3700 / 50 = 74.
            int percent = (level * 100) / scale;
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            batteryPercent = percent;
            // Only the CHARGING status counts; FULL, DISCHARGING and the UNKNOWN default all leave
            // isCharge false.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                isCharge = true;
            } else {
                isCharge = false;
            }
        }
    }
}
