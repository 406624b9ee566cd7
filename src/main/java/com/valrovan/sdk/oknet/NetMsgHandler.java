/*
 * Builds the request objects for the SDK's server endpoints, mixing static state held in
 * FusionSdkContext with device data from AndroidUtil and ScreenUtil. Each builder creates a DTO,
 * sets the endpoint path and app key, fills in fields from its arguments, and hands the object
 * back for the caller to send. createActivateRequest, createInitRequest, createGetIPv6Request and
 * getDeviceOtherInfo never read FusionSdkContext.initResult. Every other builder calls
 * initResult.getAccessToken(), so it can only run after an init result has been stored. The
 * online-time builder returns one shared static instance, while the other builders create a new
 * object on each call.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.dto.AppUpdateRequest;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.CheckCompatUpdateRequest;
import com.valrovan.sdk.dto.CheckDiffUpdateRequest;
import com.valrovan.sdk.dto.CheckEmulatorRequest;
import com.valrovan.sdk.dto.CheckOpenRequest;
import com.valrovan.sdk.dto.CheckReBateRequest;
import com.valrovan.sdk.dto.CheckUpdateRequest;
import com.valrovan.sdk.dto.CollectRoleRequest;
import com.valrovan.sdk.dto.GetIPv6Request;
import com.valrovan.sdk.dto.GetPcLoginCodeRequest;
import com.valrovan.sdk.dto.InitRequest;
import com.valrovan.sdk.dto.OrderRequest;
import com.valrovan.sdk.dto.OrderStatusRequest;
import com.valrovan.sdk.dto.PicPopupBehaviorRequest;
import com.valrovan.sdk.dto.PicPopupRequest;
import com.valrovan.sdk.dto.RebateActRequest;
import com.valrovan.sdk.dto.RedBateGetRequest;
import com.valrovan.sdk.dto.RediretUrlRequest;
import com.valrovan.sdk.dto.ReportBugRequest;
import com.valrovan.sdk.dto.UploadOnlineRequest;
import com.valrovan.sdk.dto.VerifyQrCodeRequest;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ScreenUtil;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将登录、游戏汇报、支付、app激活等信息，生成对应的请求体。<br/>
 * （在调用此类方法前，需要先得到InitResult对象，要不然取不到那些需要用到的值，导致生成的数据有错）
 */
public class NetMsgHandler {

    private static final String TAG = "NetMsgHandler";
    //获取设备唯一标示，1代表android
    private static final String ANDROID_DEVICE = "1";

    /**
     * Created lazily by createUploadOnlineRequest and reused after that. Each call overwrites the
     * same fields on this one object, so an earlier returned reference sees the new values if it
     * has not been sent yet.
     */
    private static UploadOnlineRequest uploadOnlineRequest;

    /**
     * 注册激活请求
     */
    public static BaseRequest createActivateRequest(Context context, String oaid){
        // 创建一个请求类
        InitRequest request = new InitRequest();

        // Activation uses the same InitRequest type as createInitRequest, but with a different
        // endpoint path and fewer fields.
        request.setApiUrl("/sdk/app/logo");

        // App id and key are read from FusionSdkContext's static fields when this runs, so they
        // must be set before activation; whatever they hold at that moment is what gets sent.
        request.setAppid(FusionSdkContext.fusionAppId);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        // "1" is the fixed marker for an Android device, shared with createInitRequest and
        // createReportBugRequest.
        request.setDevice(ANDROID_DEVICE);
        // idfa and idfv have no source in this builder, so they are sent as empty strings instead
        // of being left unset.
        request.setIdfa("");
        request.setIdfv("");

        // IMEI, IMSI and MAC are queried from AndroidUtil on every call; nothing here caches them
        // between the activate and init requests.
        request.setImei(AndroidUtil.getIMEI(context));
        request.setImsi(AndroidUtil.getIMSI(context));
        request.setMac(AndroidUtil.getMacAddress(context));

        // 设备型号
        request.setModel(AndroidUtil.getDeviceName(context));
        // 手机网络类型
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        // 设备其它信息
        request.setOther(getDeviceOtherInfo(context));
        // 屏幕分辨率
        request.setScreen(AndroidUtil.getScreenPixWidth(context) + "*" + AndroidUtil.getScreenPixHeight(context));

        // sdkver comes from the compile-time constant, while ver and adver further down come from
        // runtime FusionSdkContext fields.
        request.setSdkver(Constant.SDK_VERSION);
        request.setSerial(AndroidUtil.getSerial(context));
        // The field named sysname receives the value of AndroidUtil.getAndroidApiLevel, not an OS
        // name string.
        request.setSysname(AndroidUtil.getAndroidApiLevel(context));

        //设备是否为模拟器
        JSONObject deviceInfo = new JSONObject();
        // Flags are stored as the strings "true"/"false" and "emulator"/"mobile", not as JSON
        // booleans. For example, an emulator that is not rooted yields
        // {"device_type":"emulator","root":"false"}.
        try {

            // isEmulator is called here and again for is_emulator below, so the check runs twice
            // per request.
            if ( AndroidUtil.isEmulator(context)) {
                deviceInfo.put("device_type","emulator");
            } else {
                deviceInfo.put("device_type","mobile");
            }
            // 是否已root或者越狱
            if (AndroidUtil.isDeviceRooted()){
                deviceInfo.put("root", "true");
            } else {
                deviceInfo.put("root","false");
            }
        } catch (JSONException e) {
            // If a put fails, the exception is only printed, and the partly filled object is still
            // serialized on the next line.
            e.printStackTrace();
        }
        // systeminfo is sent as a JSON string nested inside the request, not as a nested object.
        request.setSysteminfo(deviceInfo.toString());
        // The request time is the current epoch in milliseconds, turned into a decimal string.
        request.setTime(String.valueOf(System.currentTimeMillis()));

        // udid is always empty on this path; the device identity travels in uuid, foreign_uuid and
        // unique_device.
        request.setUdid("");
        // 设备唯一标识
        request.setUuid(AndroidUtil.getUniqueID(context));

        //海外正式环境uuid
        String foreign_uuidStr = AndroidUtil.getOverSeaUniqueID(context);
        // foreign_uuid is a second identifier from a separate AndroidUtil method, sent alongside
        // uuid.
        request.setForeign_uuid(foreign_uuidStr);

        //设备是不是模拟器
        request.setIs_emulator(AndroidUtil.isEmulator( context)?"1" : "0");

        //android版本号
        request.setVersion(AndroidUtil.getAndroidVersion(context));

        // unique_device carries the value of AndroidUtil.getAndroid_ID.
        request.setUnique_device(AndroidUtil.getAndroid_ID(context));

        // sdk版本号
        request.setVer(FusionSdkContext.fusionVer);
        //广告SDK版本号
        request.setAdver(FusionSdkContext.fusionAdVer);

        // 当前渠道版本号
        request.setChannel_version((!StringUtils.isEmpty(FusionSdkContext.lnVerChannel) && !FusionSdkContext.lnVerChannel.startsWith("null")) ? FusionSdkContext.lnVerChannel : FusionSdkContext.lnVerOfficial);

        //apk包名
        request.setPackage_name(context.getPackageName());

        //传入oaid
        request.setOaid(oaid);

        // channel_version above uses lnVerChannel only when it is non-empty and does not start
        // with "null". For example, "null" or "null_2" falls back to lnVerOfficial, while "3.1" is
        // kept. oaid is passed through unchanged, even if null.
        return request;
    }

    /**
     * 初始化请求
     * @param oaid 设备的oaid
     * @param adverExt 广告Ext内容
     * @param channelExtData 渠道额外参数
     */
    public static BaseRequest createInitRequest(Context context, String oaid, String adverExt, String channelExtData){
        // 创建一个请求类
        InitRequest request = new InitRequest();

        // Same device fields as activation, plus subpackage_name and the two caller-supplied ext
        // strings, sent to the initialize endpoint.
        request.setApiUrl("/sdk/app/initialize");

        // Only appid and appsecret identify the app here; no access token is sent, because this
        // request is what precedes an init result.
        request.setAppid(FusionSdkContext.fusionAppId);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        // Same Android device marker as in activation.
        request.setDevice(ANDROID_DEVICE);
        request.setIdfa("");
        request.setIdfv("");

        // Device identifiers are read fresh from AndroidUtil, as in createActivateRequest.
        request.setImei(AndroidUtil.getIMEI(context));
        request.setImsi(AndroidUtil.getIMSI(context));
        request.setMac(AndroidUtil.getMacAddress(context));

        // 设备型号
        request.setModel(AndroidUtil.getDeviceName(context));
        // 手机网络接入方式
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        // 设备其它信息，json串
        request.setOther(getDeviceOtherInfo(context));

        // 屏幕分辨率
        request.setScreen(AndroidUtil.getScreenPixWidth(context) + "*" + AndroidUtil.getScreenPixHeight(context));

        // 当前SDK版本号
        request.setSdkver(Constant.SDK_VERSION);
        // Serial is taken from AndroidUtil as is; this builder does not check whether it is empty.
        request.setSerial(AndroidUtil.getSerial(context));
        //操作系统类别(Android)
        request.setSysname(AndroidUtil.getAndroidApiLevel(context));

        //设备是否为模拟器和是不是root权限
        JSONObject deviceInfo = new JSONObject();
        // Builds the same two-key systeminfo JSON as activation, with string values for
        // device_type and root.
        try {

            if ( AndroidUtil.isEmulator(context)) {
                deviceInfo.put("device_type","emulator");
            } else {
                deviceInfo.put("device_type","mobile");
            }

            // 是否已root或者越狱，false-没有 ，true -已经
            if (AndroidUtil.isDeviceRooted()){
                deviceInfo.put("root", "true");
            } else {
                deviceInfo.put("root","false");
            }
        } catch (JSONException e) {
            // On a JSON failure only the stack trace is printed; the request continues with
            // whatever keys were added.
            e.printStackTrace();
        }
        // Serialized to a string before being stored, as in activation.
        request.setSysteminfo(deviceInfo.toString());
        // 请求时间
        request.setTime(String.valueOf(System.currentTimeMillis()));

        // udid stays empty, matching activation.
        request.setUdid("");
        // 设备唯一标识
        request.setUuid(AndroidUtil.getUniqueID(context));

        //海外正式环境uuid
        String foreign_uuidStr = AndroidUtil.getOverSeaUniqueID(context);
        // foreign_uuid is set exactly as in activation, so both requests report the same pair of
        // identifiers.
        request.setForeign_uuid(foreign_uuidStr);

        //设备是不是模拟器
        request.setIs_emulator(AndroidUtil.isEmulator( context)?"1" : "0");

        //本地化android唯一标识
        String unique_device = AndroidUtil.getAndroid_ID(context);
        // Same Android ID value as activation's unique_device.
        request.setUnique_device(unique_device);

        //本地化android设备系统版本
        String version =  AndroidUtil.getAndroidVersion(context);
        // version holds AndroidUtil.getAndroidVersion, the system version, not the SDK or app
        // version.
        request.setVersion(version);

        // sdk版本号
        request.setVer(FusionSdkContext.fusionVer);
        //广告SDK版本号
        request.setAdver(FusionSdkContext.fusionAdVer);
        // 当前渠道版本号
        request.setChannel_version((!StringUtils.isEmpty(FusionSdkContext.lnVerChannel) && !FusionSdkContext.lnVerChannel.startsWith("null")) ? FusionSdkContext.lnVerChannel : FusionSdkContext.lnVerOfficial);
        //apk包名
        request.setPackage_name(context.getPackageName());

        //传入oaid
        request.setOaid(oaid);

        //apk文件名
        String subPackageName = AndroidUtil.getApkName(context);
        // subpackage_name is filled from AndroidUtil.getApkName, separately from package_name,
        // which holds context.getPackageName().
        request.setSubpackage_name(subPackageName);

        //广告ext
        request.setAdverExt(adverExt);
        //渠道ext
        request.setChannelExtData(channelExtData);

        // adverExt and channelExtData are stored exactly as given, with no parsing or null check.
        // channel_version uses the same "null"-prefix fallback to lnVerOfficial as activation.
        return request;
    }

    /**
     * 创建登录校验请求的消息
     */
    public static BaseRequest createLoginCheckRequest(){
        // 检查登录的请求类
        CheckOpenRequest request = new CheckOpenRequest();
        // Login check and pay check both use CheckOpenRequest and set the same fields; only the
        // path differs.
        request.setApiUrl("/sdk/user/check");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        // 使用初始化返回的access_token
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        // Only path, key, access token and time are set; no device or user fields are sent.
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }


    /**
     * app更新的请求体
     */
    public static BaseRequest createAppUpdateRequest(Context context){
        // Needs initResult to be set, because the access token is read from it.
        AppUpdateRequest request = new AppUpdateRequest();

        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        // The forced-update popup endpoint, separate from the check/update endpoints further down.
        request.setApiUrl("/sdk/check/forcedUpdatePopup");
        request.setAppsecret(FusionSdkContext.fusionAppKey);

        // 手机网络接入方式
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        // Network type is queried from AndroidUtil here, whereas the check-update builders take it
        // as an argument.
        request.setTime(String.valueOf(System.currentTimeMillis()));
        //广告SDK版本号
        request.setVersion(FusionSdkContext.fusionAdVer);

        // version carries FusionSdkContext.fusionAdVer, the same value the deprecated
        // createAppUpdateCheckRequest puts in its version field.
        return request;
    }

    /**
     * 获取图片弹窗的请求体
     */
    public static BaseRequest createPicPopupRequest(){
        // Sets only token, path and key; unlike most builders, no time field is filled.
        PicPopupRequest request = new PicPopupRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/popup/sdkPushPopup");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        return request;
    }

    /**
     * 检查支付的请求
     */
    public static BaseRequest createPayCheckRequest(){
        // 检查支付开关的请求
        CheckOpenRequest request = new CheckOpenRequest();
        // Differs from createLoginCheckRequest only in this path.
        request.setApiUrl("/sdk/pay/check");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setTime(String.valueOf(System.currentTimeMillis()));

        return request;
    }

    /**
     * 图片弹窗行为记录请求体
     */
    public static BaseRequest createPicPopupBehaviorRequest(String type, String rule_id){
        // Needs initResult for the access token.
        PicPopupBehaviorRequest request = new PicPopupBehaviorRequest();

        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/popup/recordBehavior");
        request.setAppsecret(FusionSdkContext.fusionAppKey);

        // type and rule_id are stored as given; this builder applies no checks to them.
        request.setType(type);
        request.setRule_id(rule_id);
        return request;
    }

    public static BaseRequest createRebateActRequest(GameRoleBean gameRoleBean){
        // Every role field is read from gameRoleBean, so the bean must not be null.
        RebateActRequest request = new RebateActRequest();

        request.setApiUrl("/sdk/app/getRebateActV2");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setLevel(gameRoleBean.getLevel());
        // ln_uid comes from FusionSdkContext.curUserId, not from the bean, so the current user
        // must already be recorded.
        request.setLn_uid(FusionSdkContext.curUserId);
        request.setServer_name(gameRoleBean.getServer_name());
        request.setRole_name(gameRoleBean.getRolename());
        request.setRole_id(gameRoleBean.getRoleid());
        // server_no is filled from the bean's server_id getter.
        request.setServer_no(gameRoleBean.getServer_id());
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    public static BaseRequest createCheckReBateRequest(String tk, String type, String ext){
        // No time field is set; tk, type and ext are passed through unchanged.
        CheckReBateRequest request = new CheckReBateRequest();
        request.setApiUrl("/sdk/app/checkRebateFinish");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setTk(tk);
        request.setType(type);
        request.setExt(ext);
        return request;
    }

    public static BaseRequest createOrderStatusRequest(String orderId, String time){
        // Needs initResult for the access token.
        OrderStatusRequest request = new OrderStatusRequest();
        request.setApiUrl("/sdk/pay/getOrderPayStatus");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setOrder_id(orderId);
        // time comes from the caller instead of the current clock, so repeated status queries can
        // carry the same value.
        request.setTime(time);
        return request;
    }

    /**
     * 查询模拟器
     */
    public static BaseRequest createCheckEmulatorRequest (Context context, String device_info){
        CheckEmulatorRequest request = new CheckEmulatorRequest();
        // Needs initResult for the access token.
        request.setApiUrl("/sdk/app/checkDeviceIsEmulator");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setTime(String.valueOf(System.currentTimeMillis()));
        // device_info is forwarded as an opaque string built by the caller.
        request.setDevice_info(device_info);
        return request;
    }


    /**
     * 查询返利
     */
    public static BaseRequest createRedBateGetRequest(String tk, String type){
        RedBateGetRequest request = new RedBateGetRequest();

        // Same tk/type pair as createCheckReBateRequest, but this one goes to the getRebateV2
        // endpoint and sends no ext.
        request.setApiUrl("/sdk/app/getRebateV2");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setTk(tk);
        request.setType(type);
        // Needs initResult for the access token.
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());

        return request;
    }

    /**
     * 在线时间上传的请求体
     * roleid,sever_id,seconds,type,channel
     */
    public static BaseRequest createUploadOnlineRequest(String roleid,String serverId,String channel,long second,int type){

        // The first call creates the shared instance and later calls reuse it. Both branches log
        // at error level under the literal tag "lnsdk", not under TAG.
        if (uploadOnlineRequest == null) {

            uploadOnlineRequest = new UploadOnlineRequest();

            Log.e("lnsdk","uploadOnlineRequest为空，新建uploadOnlineRequest对象");
        } else {
            Log.e("lnsdk","uploadOnlineRequest已存在，不新建对象");
        }
        // Path, key, token and time are set again on every call, so a reused instance always
        // carries the current token and time.
        uploadOnlineRequest.setApiUrl("/sdk/user/online");
        uploadOnlineRequest.setAppsecret(FusionSdkContext.fusionAppKey);
        uploadOnlineRequest.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        uploadOnlineRequest.setTime(String.valueOf(System.currentTimeMillis()));

        // ver is the runtime fusionVer value, not the SDK_VERSION constant.
        uploadOnlineRequest.setVer(FusionSdkContext.fusionVer);
        uploadOnlineRequest.setRoleid(roleid);
        uploadOnlineRequest.setServer_id(serverId);
        // A long second count becomes a decimal string; for example, 300 becomes "300".
        uploadOnlineRequest.setSeconds(String.valueOf(second));
        // The int type is also sent as text; for example, 1 becomes "1".
        uploadOnlineRequest.setType(String.valueOf(type));
        uploadOnlineRequest.setChannel(channel);
        // login_id is taken from FusionSdkContext.loginId at call time.
        uploadOnlineRequest.setLogin_id(FusionSdkContext.loginId);
        // Returns the shared static object, not a copy.
        return uploadOnlineRequest;
    }


    /**
     * 二维码校验请求体
     */
    public static BaseRequest createQrCodeVerifyRequest(String qrCoreToken,String ext,JSONObject object){
        // This DTO uses camelCase setters, unlike the underscore-named setters of the other
        // requests.
        VerifyQrCodeRequest request = new VerifyQrCodeRequest();

        request.setApiUrl("/pc/user/checkQrcode");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccessToken(FusionSdkContext.initResult.getAccessToken());
        request.setCpExtension(ext);
        request.setQrCoreToken(qrCoreToken);
        // Sends the current SDK login token from FusionSdkContext.curToken together with the
        // scanned QR token.
        request.setSdkLoginToken(FusionSdkContext.curToken);
        // sdkExtension is set only for a non-null object, stored as its JSON text; otherwise the
        // field keeps whatever default the DTO has.
        if (object != null){
            request.setSdkExtension(object.toString());
        }
        return request;
    }

    /**
     * PC登录码请求体
     */
    public static BaseRequest createPcLoginCodeRequest(String ext){
        // Uses a /cp/ path, unlike the /sdk/ and /pc/ paths elsewhere.
        GetPcLoginCodeRequest request = new GetPcLoginCodeRequest();
        request.setApiUrl("/cp/user/getLoginCode");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        // The login token comes from FusionSdkContext.curToken, as in the QR-code check.
        request.setSdk_login_token(FusionSdkContext.curToken);
        request.setCp_extension(ext);
        return request;
    }
    /**
     * 创建并获取更新角色信息的请求体
     */
    public static BaseRequest createCollectRoleRequest(String uid, String balance, String channel, String level, String mount, String partyName, String roleId, String roleName,
                                                       String serverId, String sex, String sword, String type, String vipLevel, String adverExt, String channelExtData){

        // All fifteen arguments are stored as strings without checks. uid comes from the argument,
        // not from FusionSdkContext.curUserId.
        CollectRoleRequest request = new CollectRoleRequest();

        // Needs initResult for the access token.
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/role/collect");
        request.setUid(uid);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setBalance(balance);
        request.setChannel(channel);
        request.setLevel(level);
        request.setMount(mount);
        request.setPartyname(partyName);
        request.setRoleid(roleId);
        request.setRolename(roleName);
        request.setServer_id(serverId);
        request.setSex(sex);
        request.setSword(sword);
        // Only time is generated here; every other value comes from the caller or
        // FusionSdkContext.
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setType(type);
        request.setVip(vipLevel);

        //广告ext
        request.setAdverExt(adverExt);
        //渠道ext
        request.setChannelExtData(channelExtData);
        // adverExt and channelExtData go into the same setters as in createInitRequest.
        return request;
    }


    /**
     * 跳转url的请求体
     */
    public static BaseRequest createRedirectUrlRequest(String url){
        // Only the target url comes from the caller; the rest is the standard path, key, time and
        // token.
        RediretUrlRequest request = new RediretUrlRequest();
        request.setApiUrl("/sdk/user/redirect");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setUrl(url);
        return request;
    }

    /**
     * 错误报告的请求
     */
    public static BaseRequest createReportBugRequest(Context context, String time, String networkType,String errorInfo){

        // Needs initResult for the access token.
        ReportBugRequest request = new ReportBugRequest();

        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/report/bug");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        // accident_time is the caller's time of the error. The time field below is when this
        // request is built, so the two can differ.
        request.setAccident_time(time);

        // Same Android device marker as the activation and init requests.
        request.setDevice(ANDROID_DEVICE);

        request.setContent(errorInfo);

        // The network type comes from the caller, unlike activation and init, which query
        // AndroidUtil.
        request.setNetwork(networkType);
        request.setSdkver(Constant.SDK_VERSION);

        // The request time is taken when the report is built, not when the error happened.
        request.setTime(String.valueOf(System.currentTimeMillis()));

        return request;
    }

    /**
     * 获取升级检查请求体（SDK全量包）
     */
    @Deprecated
    public static BaseRequest createAppUpdateCheckRequest(Context context,  String networkType){
        // Full-package update check.
        CheckUpdateRequest request = new CheckUpdateRequest();

        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/check/update");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        // 手机网络接入方式
        request.setNetwork(networkType);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        // version holds fusionAdVer, the same value createAppUpdateRequest sends.
        request.setVersion(FusionSdkContext.fusionAdVer);
        return request;
    }

    /**
     * 获取差量包合并升级检查请求体(SDK差分包)
     */
    @Deprecated
    public static BaseRequest createAppDiffUpdateCheckRequest(Context context){
        // Diff-package update check; it sends the app's own versionCode instead of fusionAdVer.
        CheckDiffUpdateRequest request = new CheckDiffUpdateRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/check/diff");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        // Looks up this app's own package to read its versionCode.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // A versionCode of 12 is sent as "12".
            request.setVersion_code(String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, version_code is left unset and the request is still returned.
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取升级检查请求体
     */
    public static BaseRequest createAppCompatUpdateCheckRequest(Context context,  String networkType){
        // Sends every version string known to FusionSdkContext so the server can decide on an
        // update.
        CheckCompatUpdateRequest request = new CheckCompatUpdateRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/check/compatupdate");
        request.setAppsecret(FusionSdkContext.fusionAppKey);

        // From here on, the version fields are copied as they are. channel_version gets raw
        // lnVerChannel without the "null" fallback that activation and init apply, and
        // patch_version is always empty.
        request.setTime(String.valueOf(System.currentTimeMillis()));
        //游戏版本号
        request.setGame_version(FusionSdkContext.lnVerGame);
        //融合版本号
        request.setFusion_version(FusionSdkContext.lnVerFusion);
        //官方渠道版本号
        request.setOfficial_version(FusionSdkContext.lnVerOfficial);
        //推广SDK版本号
        request.setPush_version(FusionSdkContext.lnVerPush);
        // 当前渠道版本号
        request.setChannel_version(FusionSdkContext.lnVerChannel);
        // 当前补丁包版本号
        request.setPatch_version("");
        //当前包的生成时间
        request.setPackage_time(FusionSdkContext.lnVerPackageTime);
        //当前补丁包生成时间
        request.setPatch_time(FusionSdkContext.lnVerPatchTime);
        //当前包的md5值
        String md5 = AndroidUtil.getSourceMd5(context, true).toLowerCase(Locale.getDefault());
        // The MD5 string from AndroidUtil.getSourceMd5(context, true) is lowercased with the
        // default locale before being stored.
        request.setMd5(md5);
        // 手机网络接入方式
        request.setNetwork(networkType);

        // 从PackageManager获取应用的versionCode
        try {
            // Reads this app's versionCode into version; it uses the same lookup as the diff
            // check.
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            request.setVersion(String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, version stays unset and the request is still returned.
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 创建支付请求
     */
    public static OrderRequest createOrderRequest(String amount, String ext, String level, String orderId, String goodsName, String roleId, String roleName, String serverNo,String channel_adver,String pay_callback,String flag, String json_info){
        // split_order starts empty and is filled only when ext parses as JSON and has that key.
        // Newlines and spaces are stripped, so " a\nb " becomes "ab". This builder catches
        // Exception, while the two other order builders catch only JSONException.
        String split_order = "";
        try {
            split_order = new JSONObject(ext).getString("split_order").replaceAll("\\n", "").replaceAll(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Of the three order builders, this one sets is_lnpay "0" and ln_pay_req "0", and it is
        // the only one that sends json_info.
        OrderRequest request = new OrderRequest();

        // Needs initResult for the access token.
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/pay/request");
        request.setAppsecret(FusionSdkContext.fusionAppKey);

        // amount is stored twice, here and as total_fee below, with the same string.
        request.setAmount(amount);
        request.setExt(ext);
        // "0" here, versus "1" in createValroVanOrderRequest.
        request.setIs_lnpay("0");
        request.setLevel(level);
        request.setOrder_id(orderId);
        request.setOrder_name(goodsName);
        request.setRole(roleName);
        request.setServer(serverNo);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setTotal_fee(amount);
        request.setVer(FusionSdkContext.fusionVer);
        request.setRoleid(roleId);
        request.setChannel_adver(channel_adver);
        request.setPay_callback(pay_callback);
        request.setFlag(flag);
        // "0" here, versus "1" in createAutoValrovanOrderRequest.
        request.setLn_pay_req("0");
        request.setSplit_order(split_order);
        // json_info is set only by this order builder.
        request.setJson_info(json_info);
        return request;
    }

    /**
     * 创建官方正式支付请求
     */
    public static OrderRequest createValroVanOrderRequest(String amount, String ext, String level, String orderId, String goodsName, String roleId, String roleName, String serverNo,String pay_callback,String flag) {

        // Same split_order extraction as createOrderRequest; a missing key or non-JSON ext leaves
        // it empty.
        String split_order = "";
        try {
            split_order = new JSONObject(ext).getString("split_order").replaceAll("\\n", "").replaceAll(" ", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // This variant sets is_lnpay "1" and ln_pay_req "0", and sends no channel_adver or
        // json_info.
        OrderRequest request = new OrderRequest();

        // Needs initResult for the access token.
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/pay/request");
        request.setAppsecret(FusionSdkContext.fusionAppKey);

        request.setAmount(amount);
        request.setExt(ext);
        // The only order builder that marks is_lnpay as "1".
        request.setIs_lnpay("1");
        request.setLevel(level);
        request.setOrder_id(orderId);
        request.setOrder_name(goodsName);
        request.setRole(roleName);
        request.setServer(serverNo);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setTotal_fee(amount);
        request.setVer(FusionSdkContext.fusionVer);
        request.setRoleid(roleId);
        request.setPay_callback(pay_callback);
        request.setFlag(flag);
        // Same ln_pay_req value as createOrderRequest.
        request.setLn_pay_req("0");
        request.setSplit_order(split_order);
        return request;
    }


    /**
     * 创建支付请求
     */
    public static OrderRequest createAutoValrovanOrderRequest(String amount, String ext, String level, String orderId, String goodsName, String roleId, String roleName, String serverNo,String channel_adver,String pay_callback,String flag) {

        // Same split_order extraction and stripping as the other order builders.
        String split_order = "";
        try {
            split_order = new JSONObject(ext).getString("split_order").replaceAll("\\n", "").replaceAll(" ", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This variant sets is_lnpay "0" and ln_pay_req "1", and sends channel_adver but no
        // json_info.
        OrderRequest request = new OrderRequest();

        // Needs initResult for the access token.
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/pay/request");
        request.setAppsecret(FusionSdkContext.fusionAppKey);

        request.setAmount(amount);
        request.setExt(ext);
        // Same is_lnpay value as createOrderRequest.
        request.setIs_lnpay("0");
        request.setLevel(level);
        request.setOrder_id(orderId);
        request.setOrder_name(goodsName);
        request.setRole(roleName);
        request.setServer(serverNo);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setTotal_fee(amount);
        request.setVer(FusionSdkContext.fusionVer);
        request.setRoleid(roleId);
        request.setChannel_adver(channel_adver);
        request.setPay_callback(pay_callback);
        request.setFlag(flag);
        // The only order builder that sets ln_pay_req to "1".
        request.setLn_pay_req("1");
        request.setSplit_order(split_order);
        return request;
    }

    /**
     * 获取设备其它信息
     */
    public static String getDeviceOtherInfo(Context context) {
        // Builds a four-key JSON string used as the other field by activation and init.
        try {
            JSONObject json = new JSONObject();

            // 是否正在充电
            json.put("isCharge", FusionSdkContext.isCharge);
            //是否有sim卡
            json.put("haveSim" , AndroidUtil.isHaveSim(context));
            // 电池电量百分比
            json.put("batteryPercent", FusionSdkContext.batteryPercent);
            // 当前设备屏幕像素密度
            json.put("density", ScreenUtil.getScreenDensityDpi(context));

            // isCharge and batteryPercent are read from FusionSdkContext fields, so they reflect
            // whatever was last stored there. haveSim and density are queried on each call.
            return json.toString();

        } catch (JSONException e) {
            // On a JSON error the method falls through and returns an empty string, not partial
            // JSON.
            e.printStackTrace();
        }
        // Callers receive "" here, so the other field can be empty but not null from this method.
        return "";
    }


    /**
     * 生成获取IPv6的请求体
     */
    public static GetIPv6Request createGetIPv6Request(Context context) {
        // Sets no path, app key, access token or time; it uses only values available before
        // initResult exists.
        GetIPv6Request request = new GetIPv6Request();
        request.setApp(FusionSdkContext.fusionAppId);
        // package_campaign is filled with fusionVer.
        request.setPackage_campaign(FusionSdkContext.fusionVer);
        //请求时携带的Uuid
        request.setUuid(AndroidUtil.getUniqueID(context));
        // uuid uses the same AndroidUtil.getUniqueID value as activation and init.
        return request;
    }


}
