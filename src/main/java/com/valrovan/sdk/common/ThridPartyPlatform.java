/*
 * Base for channel SDK integrations. Subclasses implement init, login, logout, exit, payment, role
 * data and the Activity lifecycle. This class supplies the fusion login flow shared by all
 * channels. After a channel login succeeds, a subclass calls doFusionSdkLogin. That builds a
 * request through getLoginRequest, posts it with OkHttpAsyncTask, stores the user in
 * FusionSdkContext, reports the result to assist platforms, connects the notification websocket,
 * and finally fires CallbackHandler. Init must have set FusionSdkContext.initResult before any
 * login. orderAndPay wraps the subclass's parseOrderAndPay, caching the parsed pay parameters and
 * turning any exception into an order failure.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.ln.JsonObject;
import com.valrovan.sdk.agent.CallbackAgent;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.logic.AssistSdkManager;
import com.valrovan.sdk.logic.NotificationsEventCallback;
import com.valrovan.sdk.notifications.LNNotificationsCenterSDK;
import com.valrovan.sdk.notifications.open.model.LNNotificationsModel;
import com.valrovan.sdk.notifications.open.model.LNWebSocketInfo;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.ValroVanPayParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方平台: sdk接口抽象
 */

public abstract class ThridPartyPlatform {
    public static final String ACCOUNT = "account";//账号
    public static final String TOKEN   = "token";//token
    public static final String UID     = "uid";//用户id

    public static final String PAY_NOTICE   = "pay_notice";
    public static final String ORDER_ID     = "order_id";//订单号
    public static final String GOLD         = "gold";//元宝
    public static final String UNIT         = "unit";//元宝单位
    public static final String RATIO        = "ratio";//兑换比例
    public static final String ORDER_NAME   = "order_name";//订单名称
    public static final String CONFIG       = "config";
    public static final String EXT          = "ext";
    public static final String NOTIFY_URL   = "notify_url";//回调地址

    public static final String CP_ORDER_ID  = "cp_orderId";//cp订单号
    public static final String CP_GOOD_NAME = "cp_goodName";//cp商品名
    public static final String CP_AMOUNT    = "cp_amount";//充值金额
    public static final String CP_SERVER_NO = "cp_serverNo";//服务器编号
    public static final String CP_ROLE_NAME = "cp_roleName";//角色名
    public static final String CP_ROLE_LEVEL = "cp_rolelevel";//角色等级
    public static final String CP_EXT        = "cp_extension";//用戶自定义的透传信息
    public static final String CP_NOTIFY_URL = "cp_notify_url";
    public static final String CP_IS_FIXED = "cp_isFixed";

    /**
     * 设置角色数据
     * @param roleBean gives some info about role.
     */
    public abstract void setRoleData(Context context, GameRoleBean roleBean);

    /**
     * gets various critical info to log in.
     *
     * @param param some params
     * @return gets login param
     */
    protected abstract JSONObject getLoginParam(String... param) throws JSONException;

    /**
     * gets login channel
     *
     * @return login channel
     */
    protected String getLoginChannal() {
        // The default empty value is sent as login_channel in the login request.
        return "";
    }

    /**
     * Loads both asset files into one Properties object. If a key appears in both, the value from
     * ln_version.properties wins because it loads second. If either file is missing, the
     * IOException ends the try early and whatever loaded so far is kept. ln_channel=abc yields
     * {"ad_channel":"abc"}; with no such key the result is {"ad_channel":"unknown"}.
     */
    public String channelExtData(Context context) {
        Properties props = new Properties();
        try {
            InputStream in1 = context.getAssets().open("channel.properties");
            props.load(in1);
            in1.close();

            InputStream in2 = context.getAssets().open("ln_version.properties");
            props.load(in2);
            in2.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String channel = props.getProperty("ln_channel", "unknown");
        return "{\"ad_channel\":\""+channel+"\"}";
    }

    /**
     * gets login request
     *
     * @param param some params
     * @return gets request object of login
     */
    protected LoginRequest getLoginRequest(Context context, String... param) {

        JSONObject loginParam;
        try {
            // If the subclass throws JSONException, the request still goes out with an empty
            // object, so info is "{}".
            loginParam = getLoginParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
            loginParam = new JSONObject();
        }

        LoginRequest requestObj = new LoginRequest();
        // Dereferences initResult, so this needs a completed init.
        requestObj.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        requestObj.setApiUrl("/sdk/user/login");
        requestObj.setAppsecret(FusionSdkContext.fusionAppKey);
        requestObj.setInfo(loginParam.toString());
        requestObj.setLogin_channel(getLoginChannal());
        requestObj.setNetwork(AndroidUtil.getNetWorkType(context));
        // Client time in epoch milliseconds.
        requestObj.setTime(String.valueOf(System.currentTimeMillis()));
        requestObj.setVersion(Constant.SDK_VERSION);
        requestObj.setVer(FusionSdkContext.fusionVer);
        requestObj.setAdverExt(getAdverExt());
        requestObj.setChannelExtData(channelExtData(context));
        // 添加额外信息到参数表里
        requestObj.setOther(NetMsgHandler.getDeviceOtherInfo(context));

        return requestObj;
    }

    /**
     * 订单以及支付接口
     */
    public void orderAndPay(Context context, JsonObject valroVanParams, final CallbackHandler.OnChargeListener listener) {
        // Replaces valroVanPayParams only when params are given; null keeps the previous value.
        // Any exception, from parsing or from parseOrderAndPay, is reported as -203 with
        // ORDER_FAIL. With a null listener, the exception is dropped without a trace.
        try {
            if (valroVanParams != null) {
                valroVanPayParams = new ValroVanPayParams(valroVanParams);
            }
            parseOrderAndPay(context, valroVanParams, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(-203, Constant.Message.ORDER_FAIL);
                e.printStackTrace();
            }
        }
    }

    /**
     * Can receive null params, since orderAndPay passes them through unchecked.
     */
    protected abstract void parseOrderAndPay(Context context, JsonObject valroVanParams, final CallbackHandler.OnChargeListener listener);

    /**
     * 初始化接口
     */
    public abstract void init(Activity activity, Properties config, CallbackHandler.OnInitListener listener);

    /**
     * 退出接口
     */
    public abstract void exit(Activity activity, CallbackHandler.OnExitListener listener);

    /**
     * 登录接口
     */
    public abstract void login(Activity activity);

    /**
     * 登出接口
     */
    public abstract void logout(Activity activity);

    /**
     * 验证手机号
     */
    public void verifiMobile(Context context, CallbackHandler.OnVerifiMobileListener listener) {

    }

    /**
     * 配置变化
     *
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 是否已实名且可充值，默认可充值
     * @param listener 结果
     */
    public void isRealNameAndCanCharge(final ICanCharge listener) {
        // The default always reports true; a null listener gets no call at all.
        if (listener == null) {
            return;
        }
        listener.isRealNameAndCanCharge(true);
    }

    public String getJsonInfo(){
        return "";
    }
    /**
     * 获取广告版本
     * @return
     */
    public String getAdverExt(){
        // The default empty value is sent as adverExt in every login request.
        return "";
    }


    /**
     * 获取广告版本
     * @return
     */
    @Deprecated
    public String getChannelAdver(){
        return "";
    }

    // ======================================================
    // android sdk only
    // ======================================================
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 请求权限回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    public abstract void onCreate(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    @Deprecated
    protected void doFusionSdkLogin(Activity activity, boolean cancelAble, String... params) {
        // Each shorter overload fills in the defaults: cancelAble true and no callback.
        doFusionSdkLogin(activity, cancelAble, null, params);
    }

    protected void doFusionSdkLogin(Activity activity, String... params) {
        doFusionSdkLogin(activity, true, null, params);
    }

    @Deprecated
    protected void doFusionSdkLogin(Activity activity, final IResponse<LoginResponse> callback, String... params) {
        doFusionSdkLogin(activity, true, callback, params);
    }

    /**
     * call in login success.
     *
     * @param callback as response
     * @param param    params
     */
    protected void doFusionSdkLogin(final Activity activity, boolean cancelAble, final IResponse<LoginResponse> callback, String... param) {

        try {
            // The channel-login event is reported before the request; a failure here is caught so
            // it can't stop the login.
            AssistSdkManager.getInstance(activity).reportMethod(activity, "clientEvent", "{\"event\":\"channel_sdk_login_succ\", \"data\":{\"level\":\"0\", \"power\": \"0\"}}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Raised before execute and cleared in both onComplete and onError, so it stays true only
        // while the request is in flight.
        FusionSdkContext.isLoginning = true;
        //do login
        OkHttpAsyncTask fusionLogin =
                new OkHttpAsyncTask<>(new IResponse<LoginResponse>() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onComplete(LoginResponse o) {
                        // The body reads o.data throughout, so a successful response must carry
                        // data.
                        FusionSdkContext.isLoginning = false;

                        FusionSdkContext.curUserId = o.data.getUnion_uid();
                        FusionSdkContext.curToken = o.data.getLogin_token();
                        FusionSdkContext.curAccount = o.data.getAccount();
                        FusionSdkContext.ipInfo = o.data.getIp_info();
                        FusionSdkContext.fuUid = o.data.getFu_uid();
                        Date curDate = new Date();
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        String md = df.format(curDate);
                        // 取6位随机数
                        new Random();
                        // Maps a random value r in [0, 1) to [1, 10), then to [100000, 1000000).
                        // Truncating to int gives six digits, 100000 to 999999. For r = 0.5: 5.5 ×
                        // 100000 gives "550000".
                        double ran = Math.random();
                        ran = ran * 9 + 1;
                        ran = ran * 100000;
                        String ran_str = String.valueOf((int) ran);
                        FusionSdkContext.loginId = md + "RD" + ran_str;


                        // login success
                        JSONObject ouids = new JSONObject();
                        try {
                            ouids.put("fu_uid", o.data.getFu_uid());
                            ouids.put("ln_uid", o.data.getUnion_uid());
                            ouids.put("ouid", o.data.getOuid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            AssistSdkManager.getInstance(activity).reportMethod(activity, "setUid", ouids.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject ufusion = new JSONObject();
                        try {
                            ufusion.put("fu_uid", o.data.getFu_uid());
                            ufusion.put("ln_uid", o.data.getUnion_uid());
                            ufusion.put("ouid", o.data.getOuid());
                            // These values are converted to Integer so they appear as JSON numbers
                            // in the fusionLogin report.
                            ufusion.put("platform", Integer.valueOf(o.data.getApp_type()));
                            ufusion.put("is_reg", Integer.valueOf(o.data.getIs_new_user()));
                            ufusion.put("reg_time", Integer.valueOf(o.data.getReg_time()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Both calls share one try, so if the report throws, the assist
                            // onLogin for this user is skipped.
                            AssistSdkManager.getInstance(activity).reportMethod(activity, "fusionLogin", ufusion.toString());
                            AssistSdkManager.getInstance(activity).onLogin(activity, o.data.getFu_uid(), o.data.getUnion_uid(), o.data.getOuid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // the message centre, for this user
                        LNWebSocketInfo wsInfo = new LNWebSocketInfo();
                        wsInfo.setUrl(WsHost.getDefault().url);
                        LNNotificationsCenterSDK.getInstance().wsConnect(activity, new LNNotificationsModel.Builder()
                                .setWebSocketInfo(wsInfo).setAppId(FusionSdkContext.fusionAppId).setAppKey(FusionSdkContext.fusionAppKey)
                                .setUserId(FusionSdkContext.curUserId).setAccessToken(FusionSdkContext.curToken)
                                .setEventCallback(new NotificationsEventCallback()).build());

                        // The caller's callback runs before the global login-success notification.
                        if (callback != null) {
                            callback.onComplete(o);
                        }
                        CallbackHandler.onLoginSuccess(o.data.getAccount(), o.data.getUnion_uid(), o.data.getLogin_token());

                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        // Errors clear the login flag, reach the optional callback, and are then
                        // reported globally with the exception's code and message.
                        FusionSdkContext.isLoginning = false;
                        if (callback != null) {
                            callback.onError(e);
                        }
                        CallbackHandler.onLoginFailure(e.getErrorCode(), e.getMessage());
                    }
                }, LoginResponse.class, activity, cancelAble);

        // cancelAble is given both to the constructor and to this setter.
        fusionLogin.setCancelAble(cancelAble);
        // The request, and so getLoginParam, is built here at execute time, after the onComplete
        // and onError handlers are in place.
        fusionLogin.execute(getLoginRequest(activity, param));

    }

    protected String urlencode(String msg){
        // If encoding fails, the original text is returned unchanged.
        String ret = msg;
        try {
            ret = URLEncoder.encode(msg, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    protected String urldecode(String msg , String defaultR){
        // If decoding fails, defaultR is returned instead of msg; for example, urldecode("%zz",
        // "") returns "".
        String ret = defaultR;
        try {
            ret = URLDecoder.decode(msg, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    protected String getApplicationName(Context context) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name falls back to the default app name instead of throwing.
            return Constant.Message.DEFAULT_APPNAME;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public Object invokeMethod(Activity activity, String name, String returnName) {
        // Only "hasUserCenter" is handled; any other name returns null.
        if ("hasUserCenter".equals(name)) {
            return hasUserCenter(name);
        }
        return null;
    }

    public String hasUserCenter(String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isHasUserCenter", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reports "0" (no user center) through CallbackAgent under the requested name, and also
        // returns "0" to the caller.
        CallbackAgent.compatCallback("valrovan", "SdkAgent", name, jsonObject);
        return "0";
    }

    /**
     * Holds the last non-null pay params that orderAndPay parsed; it starts as null.
     */
    public ValroVanPayParams valroVanPayParams;

    public interface ICanCharge {

        void isRealNameAndCanCharge(boolean isCanCharge);
    }

}
