/*
 * Builds the request objects for each analytics report and config call without sending them. The
 * shared initBaseInfo step fills in the fields common to every request: signing key, network type,
 * package info, game and app ids, zone, time zone, timestamp and a device JSON object. Each public
 * factory then sets its own event name, relative API path and the caller's properties. The results
 * are BaseRequest instances, the type OkHttpAsyncTask.execute accepts and OkHttpUtil posts.
 * Several values are read from static fields of ValroVanReportContext and FusionSdkContext, so
 * those must be populated before any factory runs.
 */
package com.valrovan.reportsdk.oknet;

import android.content.Context;
import android.util.Log;

import com.valrovan.reportsdk.common.Constant;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.ActivateReportRequest;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.reportsdk.dto.BrowsePopupRequest;
import com.valrovan.reportsdk.dto.CertRequest;
import com.valrovan.reportsdk.dto.ClearCacheRequest;
import com.valrovan.reportsdk.dto.ClickPopupRequest;
import com.valrovan.reportsdk.dto.EnterGameReportRequest;
import com.valrovan.reportsdk.dto.FinishRoleNoviceRequest;
import com.valrovan.reportsdk.dto.FinishServerReportRequest;
import com.valrovan.reportsdk.dto.GameLoadRequest;
import com.valrovan.reportsdk.dto.InitializeReportRequest;
import com.valrovan.reportsdk.dto.IsOpenRetryRequest;
import com.valrovan.reportsdk.dto.LnsdkLoginRequest;
import com.valrovan.reportsdk.dto.MainTaskRequest;
import com.valrovan.reportsdk.dto.RoleCreatePageReportRequest;
import com.valrovan.reportsdk.dto.SdkOnlineRequest;
import com.valrovan.reportsdk.dto.SelectServerReportRequest;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.reportsdk.vo.Device;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.oaid.OaidGetterHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetMsgHandler {
    private static final String TAG = NetMsgHandler.class.getSimpleName();

    /**
     * The generic bound hands each factory back its own subclass type, so subclass setters such as
     * setEvent or setAppid work without a cast. Nothing here catches NumberFormatException, so a
     * bad id value fails the factory that called it.
     */
    private static <T extends BaseRequest> T initBaseInfo(Context context, T request) {
        request.setValrovanFusionKey(ValroVanReportContext.sign_key);
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        request.setPackage_name(context.getPackageName());
        request.setIs_charge(AndroidUtil.isCharge(context) ? 1 : 0);

        // Integer.parseInt turns "12" into 12, but a null or non-integer string such as "1.2"
        // throws NumberFormatException out of every factory.
        request.setPackage_version(Integer.parseInt(FusionSdkContext.fusionAdVer));
        request.setCampaign(FusionSdkContext.fusionVer);
        request.setGame_id(Integer.parseInt(FusionSdkContext.gameId));
        request.setFu_appid(Integer.parseInt(FusionSdkContext.fusionAppId));
        request.setSdk_channel(FusionSdkContext.channel);
        // The zone from the report context wins unless it is the empty string, in which case
        // FusionSdkContext.serverId is used. A null game_zone_id would throw on isEmpty.
        request.setGame_zone_id(ValroVanReportContext.game_zone_id.isEmpty() ? FusionSdkContext.serverId : ValroVanReportContext.game_zone_id);
        request.setSeries_id(ValroVanReportContext.seriesId);

        request.setTime_zone(AndroidUtil.getZoneId());

        // The timestamp is in whole seconds, and integer division truncates, so 1234567 ms becomes
        // 1234.
        request.setEvent_ts(System.currentTimeMillis() / 1000);

        Device device = new Device();
        // Identifier fields that have no Android source are sent as empty strings rather than left
        // out.
        device.setIdfa("");
        device.setIdfv("");
        device.setCaid("");
        device.setAndroid_id(AndroidUtil.getAndroid_ID(context));
        device.setImei(AndroidUtil.getIMEI(context));
        device.setOaid(OaidGetterHelper.getOaid(context));
        device.setIs_emulator(AndroidUtil.isEmulator(context) ? 1 : 0);
        device.setModel(AndroidUtil.getDeviceProduct(context));
        device.setIs_root(AndroidUtil.isDeviceRooted() ?1:0);
        device.setOs_version(AndroidUtil.getAndroidVersion(context));
        device.setUuid(AndroidUtil.getUniqueID(context));
        device.setType(1);

        Log.e(TAG, "device-" + device.toString());
        try {
            // The device is serialized through its toString and parsed back, so that string must
            // be valid JSON. If parsing fails, the stack trace is printed, the device field stays
            // unset, and the request is still returned.
            request.setDevice(new JSONObject(device.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    public static BaseRequest certReport(Context context, JSONArray properties) {
        CertRequest request = initBaseInfo(context, new CertRequest());
        request.setEvent("cert");
        request.setApiUrl("/stat/user/cert");
        // Properties are passed through as given, with no null or content check. The same holds
        // for every factory below.
        request.setProperties(properties);
        return request;
    }

    /**
     * The event name comes from the caller, so any number of custom events can share this one
     * path.
     */
    public static BaseRequest clientEventReport(Context context, String event, JSONArray properties) {
        MainTaskRequest request = initBaseInfo(context, new MainTaskRequest());
        request.setEvent(event);
        request.setApiUrl("/stat/game/clientEvent");
        request.setProperties(properties);
        return request;
    }

    public static BaseRequest roleCreatePageReport(Context context, JSONArray properties) {
        RoleCreatePageReportRequest request = initBaseInfo(context, new RoleCreatePageReportRequest());
        request.setEvent("role_create_page");
        request.setApiUrl("/stat/user/roleCreatePage");
        request.setProperties(properties);
        return request;
    }

    public static BaseRequest initializeReport(Context context, JSONArray properties) {
        InitializeReportRequest request = initBaseInfo(context, new InitializeReportRequest());
        request.setEvent("initialize");
        request.setApiUrl("/stat/app/initialize");
        request.setProperties(properties);
        return request;
    }

    public static BaseRequest selectServerReport(Context context, JSONArray properties) {
        SelectServerReportRequest request = initBaseInfo(context, new SelectServerReportRequest());
        request.setEvent("select_server");
        request.setApiUrl("/stat/user/selectServer");
        request.setProperties(properties);
        return request;
    }

    public static BaseRequest finishServerReport(Context context, JSONArray properties) {
        FinishServerReportRequest request = initBaseInfo(context, new FinishServerReportRequest());
        request.setEvent("finish_server");
        request.setApiUrl("/stat/user/finishServer");
        request.setProperties(properties);
        return request;
    }

    public static BaseRequest enterGameReport(Context context, JSONArray properties) {
        EnterGameReportRequest request = initBaseInfo(context, new EnterGameReportRequest());
        request.setEvent("enter_to_game");
        request.setApiUrl("/stat/user/enterGame");
        request.setProperties(properties);
        return request;
    }

    public static BaseRequest clearCacheReport(Context context, JSONArray properties) {
        ClearCacheRequest request = initBaseInfo(context, new ClearCacheRequest());
        request.setEvent("user_clean_cache");
        request.setApiUrl("/stat/user/cleanCache");
        request.setProperties(properties);
        return request;
    }

    /**
     * The parameter order differs from clientEventReport, with properties before event. The path
     * is also a separate one.
     */
    public static BaseRequest gameLoadReport(Context context, JSONArray properties, String event) {
        GameLoadRequest request = initBaseInfo(context, new GameLoadRequest());
        request.setEvent(event);
        request.setApiUrl("/stat/xcxGame/clientEvent");
        request.setProperties(properties);
        return request;
    }

    public static BaseRequest finishRoleNovice(Context context, JSONArray properties) {
        FinishRoleNoviceRequest request = initBaseInfo(context, new FinishRoleNoviceRequest());
        request.setEvent("finish_role_novice");
        request.setApiUrl("/stat/user/finishRoleNovice");
        request.setProperties(properties);
        return request;
    }
    /**
     * Sets no event or properties, only the path and an integer appid. A non-numeric appid throws
     * NumberFormatException.
     */
    public static BaseRequest isOpenRetryRequest(Context context,String appid){
        IsOpenRetryRequest request=initBaseInfo(context,new IsOpenRetryRequest());
        request.setApiUrl("/conf/init/get");
        request.setAppid(Integer.parseInt(appid));
        return  request;
    }
    public static BaseRequest activateReportRequest(Context context,JSONArray properties){
        ActivateReportRequest request=initBaseInfo(context,new ActivateReportRequest());
        request.setEvent("activate");
        request.setApiUrl("/stat/app/activate");
        request.setProperties(properties);
        return  request;
    }

    /**
     * 创建游戏在线的请求
     *
     * @param context
     * @param properties
     * @return
     */
    public static BaseRequest createSdkOnlineReport(Context context, JSONArray properties) {
        SdkOnlineRequest reportRequest = NetMsgHandler.initBaseInfo(context, new SdkOnlineRequest());
        // Each Constant.Api entry is a pair: first is the event name and second is the relative
        // path.
        reportRequest.setEvent(Constant.Api.ONLINE.first);
        reportRequest.setApiUrl(Constant.Api.ONLINE.second);
        reportRequest.setProperties(properties);
        return reportRequest;
    }

    /**
     * 创建乐牛登陆的请求
     *
     * @param context
     * @param properties
     * @return
     */
    public static BaseRequest createLnSdkLoginRequest(Context context, JSONArray properties) {
        LnsdkLoginRequest reportRequest = NetMsgHandler.initBaseInfo(context, new LnsdkLoginRequest());
        reportRequest.setEvent(Constant.Api.LNSDKLOGIN.first);
        reportRequest.setApiUrl(Constant.Api.LNSDKLOGIN.second);
        reportRequest.setProperties(properties);
        return reportRequest;
    }

    /**
     * 创建FusionSDK登陆的请求
     *
     * @param context
     * @param properties
     * @return
     */
    public static BaseRequest createFusionSdkLoginRequest(Context context, JSONArray properties) {
        // Reuses the LnsdkLoginRequest type, so the only differences from createLnSdkLoginRequest
        // are the event name and path taken from FUSIONLOGIN.
        LnsdkLoginRequest reportRequest = NetMsgHandler.initBaseInfo(context, new LnsdkLoginRequest());
        reportRequest.setEvent(Constant.Api.FUSIONLOGIN.first);
        reportRequest.setApiUrl(Constant.Api.FUSIONLOGIN.second);
        reportRequest.setProperties(properties);
        return reportRequest;
    }

    /**
     * 浏览企业微信弹窗埋点消息
     *
     * @param context
     * @param properties
     * @return
     */
    public static BaseRequest createBrowsePopupReport(Context context, JSONArray properties) {
        BrowsePopupRequest request = NetMsgHandler.initBaseInfo(context, new BrowsePopupRequest());
        request.setEvent("browse_popup");
        // Browse and click reports post to the same path, so in the request only the event name
        // tells them apart.
        request.setApiUrl("/stat/sdk_popup_wecom/clientEvent");
        request.setProperties(properties);
        return request;
    }

    /**
     * 点击企业微信弹窗埋点消息
     *
     * @param context
     * @param properties
     * @return
     */
    public static BaseRequest createClickPopupReport(Context context, JSONArray properties) {
        ClickPopupRequest request = NetMsgHandler.initBaseInfo(context, new ClickPopupRequest());
        request.setEvent("click_popup");
        // Same path as createBrowsePopupReport; only the event name differs.
        request.setApiUrl("/stat/sdk_popup_wecom/clientEvent");
        request.setProperties(properties);
        return request;
    }
}
