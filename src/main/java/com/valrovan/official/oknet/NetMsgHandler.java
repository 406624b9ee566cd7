package com.valrovan.official.oknet;

import android.content.Context;
import android.os.Build;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.AutoLoginRequest;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BindPhoneNoRequest;
import com.valrovan.official.dto.CertificationRequest;
import com.valrovan.official.dto.CollectRoleRequest;
import com.valrovan.official.dto.EmailRegRequest;
import com.valrovan.official.dto.ForgotPwdRequest;
import com.valrovan.official.dto.GetOrderListRequest;
import com.valrovan.official.dto.GetPayChannelRequest;
import com.valrovan.official.dto.GuestLoginRequest;
import com.valrovan.official.dto.InitRequest;
import com.valrovan.official.dto.LoginRequest;
import com.valrovan.official.dto.MobileRegRequest;
import com.valrovan.official.dto.QueryIsBindRequest;
import com.valrovan.official.dto.ReportBugRequest;
import com.valrovan.official.dto.SendSmsRequest;
import com.valrovan.official.dto.SmsLoginRequest;
import com.valrovan.official.dto.WebOrderRequest;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.util.AndroidUtil;

/**
 * Builds the official server calls. Every request goes to "/V5/&lt;area&gt;/&lt;action&gt;", is
 * signed with the app secret (AppInfo.getAppSeceret) and carries appid, the init result's
 * access_token (once init has run) and the time it was built in milliseconds. Calls for a
 * logged-in player also carry that player's login_token. Device-bound calls carry the install's
 * device id (the fusion layer's AndroidUtil.getUniqueID; taken from ValroVanContext.context when the
 * factory gets no Context, left out when there is none).
 */
public class NetMsgHandler {

    /** Value of the device field for Android. */
    private static final String ANDROID_DEVICE = "1";

    private NetMsgHandler() {
    }

    // ------------------------------------------------------------------ app

    /**
     * The init call: app id and version plus what the device is.
     */
    public static BaseRequest createInitRequest(Context context) {
        InitRequest request = new InitRequest();
        fill(request, "/V5/app/initialize");
        Context ctx = context != null ? context : ValroVanContext.context;
        request.setUuid(uuid(ctx));
        request.setDevice(ANDROID_DEVICE);
        request.setModel(Build.MODEL);
        request.setSysver(Build.VERSION.RELEASE);
        request.setSdkver(Constant.SDK_VERSION);
        AppInfo appInfo = ValroVanContext.appInfo;
        request.setVer(appInfo == null ? null : appInfo.getAdVer());
        request.setLang(ValroVanContext.language);
        if (ctx != null) {
            request.setNetwork(AndroidUtil.getNetWorkType(ctx));
            request.setScreen(AndroidUtil.getScreenPixWidth(ctx) + "*" + AndroidUtil.getScreenPixHeight(ctx));
            request.setPackage_name(ctx.getPackageName());
        }
        return request;
    }

    // ------------------------------------------------------------------ login

    public static BaseRequest createLoginRequest(String account, String password) {
        LoginRequest request = new LoginRequest();
        fill(request, "/V5/user/login");
        request.setAccount(account);
        request.setPassword(password);
        request.setUuid(uuid(null));
        return request;
    }

    public static BaseRequest createGuestLoginRequest() {
        GuestLoginRequest request = new GuestLoginRequest();
        fill(request, "/V5/user/guestLogin");
        request.setUuid(uuid(null));
        return request;
    }

    /**
     * Login with the token a previous login returned.
     */
    public static BaseRequest createAutoLoginRequest(String loginToken) {
        AutoLoginRequest request = new AutoLoginRequest();
        fill(request, "/V5/user/tokenLogin");
        request.setLogin_token(loginToken);
        request.setUuid(uuid(null));
        return request;
    }

    /**
     * @param account the phone number
     * @param code    the code sent to it (createSendSmsRequest type "1")
     */
    public static BaseRequest createSmsLoginRequest(String account, String code) {
        SmsLoginRequest request = new SmsLoginRequest();
        fill(request, "/V5/user/smsLogin");
        request.setMobile(account);
        request.setCode(code);
        request.setUuid(uuid(null));
        return request;
    }

    // ------------------------------------------------------------------ register, password

    public static BaseRequest createAccountRegRequest(Context context, String account, String password) {
        // The same fields as the account login: account, password, uuid.
        LoginRequest request = new LoginRequest();
        fill(request, "/V5/user/register");
        request.setAccount(account);
        request.setPassword(password);
        request.setUuid(uuid(context));
        return request;
    }

    public static BaseRequest createEmailRegRequest(Context context, String email, String password) {
        EmailRegRequest request = new EmailRegRequest();
        fill(request, "/V5/user/emailRegister");
        request.setEmail(email);
        request.setPassword(password);
        request.setUuid(uuid(context));
        return request;
    }

    /**
     * @param code the code sent with createSendSmsRequest type "2"
     */
    public static BaseRequest createMobileRegRequest(Context context, String mobile, String code, String password) {
        MobileRegRequest request = new MobileRegRequest();
        fill(request, "/V5/user/mobileRegister");
        request.setMobile(mobile);
        request.setCode(code);
        request.setPassword(password);
        request.setUuid(uuid(context));
        return request;
    }

    /**
     * @param code the code sent with createSendSmsRequest type "3"
     */
    public static BaseRequest createForgotPwdRequest(Context context, String mobile, String code, String password) {
        ForgotPwdRequest request = new ForgotPwdRequest();
        fill(request, "/V5/user/resetPassword");
        request.setMobile(mobile);
        request.setCode(code);
        request.setPassword(password);
        return request;
    }

    /**
     * @param type "1" login, "2" register, "3" reset password, "4" bind phone
     */
    public static BaseRequest createSendSmsRequest(Context context, String mobile, String type) {
        SendSmsRequest request = new SendSmsRequest();
        fill(request, "/V5/sms/send");
        request.setMobile(mobile);
        request.setType(type);
        return request;
    }

    // ------------------------------------------------------------------ account

    /**
     * @param code the code sent with createSendSmsRequest type "4"
     */
    public static BaseRequest createBindPhoneNoRequest(String mobile, String code, String loginToken) {
        BindPhoneNoRequest request = new BindPhoneNoRequest();
        fill(request, "/V5/user/bindMobile");
        request.setMobile(mobile);
        request.setCode(code);
        request.setLogin_token(loginToken);
        return request;
    }

    public static BaseRequest createQueryIsBindRequest(String account) {
        QueryIsBindRequest request = new QueryIsBindRequest();
        fill(request, "/V5/user/isBindMobile");
        request.setAccount(account);
        return request;
    }

    /**
     * Real-name certification of the logged-in player.
     */
    public static BaseRequest createCertificationRequest(String realname, String mobile, String idnum, String type) {
        CertificationRequest request = new CertificationRequest();
        fill(request, "/V5/user/certification");
        request.setRealname(realname);
        request.setMobile(mobile);
        request.setIdnum(idnum);
        request.setType(type);
        request.setLogin_token(loginToken());
        return request;
    }

    // ------------------------------------------------------------------ pay

    /**
     * @param page     1-based page
     * @param pageSize orders per page
     */
    public static BaseRequest createGetOrderListRequest(int page, int pageSize) {
        GetOrderListRequest request = new GetOrderListRequest();
        fill(request, "/V5/pay/orderList");
        request.setPage(String.valueOf(page));
        request.setPage_size(String.valueOf(pageSize));
        request.setLogin_token(loginToken());
        return request;
    }

    public static BaseRequest createGetPayChannelRequest(long amount) {
        GetPayChannelRequest request = new GetPayChannelRequest();
        fill(request, "/V5/pay/channelList");
        request.setAmount(String.valueOf(amount));
        request.setLogin_token(loginToken());
        return request;
    }

    /**
     * An order of the logged-in player, paid on the web pay page the reply names.
     */
    public static BaseRequest createWebOrderRequest(String orderId, String goodName, long amount, String serverNo,
            String roleName, String roleId, String level, String extension) {
        WebOrderRequest request = new WebOrderRequest();
        fill(request, "/V5/pay/webOrder");
        request.setOrder_id(orderId);
        request.setOrder_name(goodName);
        request.setAmount(String.valueOf(amount));
        request.setServer(serverNo);
        request.setRole(roleName);
        request.setRoleid(roleId);
        request.setLevel(level);
        request.setExt(extension);
        AppInfo appInfo = ValroVanContext.appInfo;
        request.setVer(appInfo == null ? null : appInfo.getAdVer());
        request.setLogin_token(loginToken());
        return request;
    }

    // ------------------------------------------------------------------ role, report

    /**
     * The role data the game set (ApiAgent.setRoleData).
     */
    public static BaseRequest createCollectRoleRequest(Context context, GameRoleBean role) {
        CollectRoleRequest request = new CollectRoleRequest();
        fill(request, "/V5/role/collect");
        if (role != null) {
            request.setType(role.getType());
            request.setRoleid(role.getRoleid());
            request.setRolename(role.getRolename());
            request.setLevel(role.getLevel());
            request.setSex(role.getSex());
            request.setServer_id(role.getServer_id());
            request.setBalance(role.getBalance());
            request.setPartyname(role.getPartyname());
            request.setSword(role.getSword());
            request.setMount(role.getMount());
            request.setVip(role.getVip());
            request.setChannel(role.getChannel());
        }
        request.setLogin_token(loginToken());
        request.setUuid(uuid(context));
        return request;
    }

    /**
     * An error report (ValroVanException, CollectInfoManager).
     *
     * @param content the error text
     * @param time    when it happened
     * @param network the network type then
     */
    public static BaseRequest createReportBugRequest(Context context, String content, String time, String network) {
        ReportBugRequest request = new ReportBugRequest();
        fill(request, "/V5/report/bug");
        request.setContent(content);
        request.setAccident_time(time);
        request.setNetwork(network);
        request.setDevice(ANDROID_DEVICE);
        request.setModel(Build.MODEL);
        request.setSysver(Build.VERSION.RELEASE);
        request.setSdkver(Constant.SDK_VERSION);
        request.setUuid(uuid(context));
        return request;
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Path, secret and the common fields.
     */
    private static void fill(BaseRequest request, String apiUrl) {
        request.setApiUrl(apiUrl);
        AppInfo appInfo = ValroVanContext.appInfo;
        if (appInfo != null) {
            request.setAppid(appInfo.getAppId());
            request.setAppsecret(appInfo.getAppSeceret());
        }
        if (ValroVanContext.initResultBean != null) {
            request.setAccess_token(ValroVanContext.initResultBean.access_token);
        }
        request.setTime(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The device id, or null when there is no context to read it with.
     */
    private static String uuid(Context context) {
        Context ctx = context != null ? context : ValroVanContext.context;
        if (ctx == null) {
            return null;
        }
        try {
            return AndroidUtil.getUniqueID(ctx);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The logged-in player's token, or null.
     */
    private static String loginToken() {
        return ValroVanContext.currentUser == null ? null : ValroVanContext.currentUser.getLogin_token();
    }
}
