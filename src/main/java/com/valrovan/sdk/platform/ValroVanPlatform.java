/*
 * Connects the fusion SDK's platform interface to the ValroVan official Api. init stores the Api
 * and the host activity; all later calls depend on them, so init must run first. Login, logout,
 * exit, charge and role data pass through to the Api, and its callbacks are turned into
 * CallbackHandler events or fusion value objects. Role data of type "3" starts timed online
 * uploads, and their replies can open the cert UI or force the app to exit. The PC login code,
 * scan and scanWithSerZone calls share the mGameExt string, which the scan result read in
 * onActivityResult sends on for QR verification.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.ln.JsonObject;
import com.valrovan.activity.RequestPermissionActivity;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.GetPcLoginCodeResponse;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.logic.OnlineTimeManager;
import com.valrovan.sdk.logic.OnlineTimeTask;
import com.valrovan.sdk.logic.QrManager;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.tracecheck.LNTraceCheckSDK;
import com.valrovan.sdk.tracecheck.bean.TraceType;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that passes the fusion SDK's platform calls to the ValroVan official Api and converts its
 * callbacks and value objects into the fusion SDK's own types.
 */
public class ValroVanPlatform extends ThridPartyPlatform {

    /**
     * Log tag, used only by the upload-result logging in setRoleData.
     */
    private static final String TAG = "ValroVanPlatform";
    /**
     * Set only in init. Every login, logout, charge and lifecycle method checks it for null, so
     * calls made before init are dropped without any callback.
     */
    protected Api mApi;
    /**
     * The activity passed to init. It later hosts the forced-exit dialog in foreExit and the cert
     * UI opened by isRealNameAndCanCharge.
     */
    Activity mActivity;

    /**
     * Builds AppInfo from the property keys ln_appid, ln_appkey and ln_fusion_ver, plus the host,
     * language and clound_game values already held in FusionSdkContext. The outcome reaches
     * initListener only through the callbacks below. The user listener is registered as soon as
     * valroVanInit returns, without waiting for success.
     */
    @Override
    public void init(final Activity activity, Properties properties, final CallbackHandler.OnInitListener initListener) {
        mApi = Api.getInstance();
        mActivity = activity;
        final AppInfo appInfo = new AppInfo();
        appInfo.setAppId(properties.getProperty("ln_appid"));
        appInfo.setAppSeceret(properties.getProperty("ln_appkey"));
        appInfo.setAdVer(properties.getProperty("ln_fusion_ver"));
        appInfo.setHost(FusionSdkContext.host);
        appInfo.setLanguage(FusionSdkContext.language);
        appInfo.setClound_game(FusionSdkContext.clound_game);
        mApi.valroVanInit(activity, appInfo, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {

                // Reads FusionSdkContext.initResult, so it must already be set when the ValroVan init
                // succeeds. This copies the anti-addiction flag so that both contexts hold the
                // same value.
                ValroVanContext.initResultBean.isAntiAddiction = FusionSdkContext.initResult.isAntiAddiction();
                // initListener is optional; when it is null the init result is simply dropped.
                if (initListener != null) {
                    initListener.onSuccess();
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (initListener != null) {
                    initListener.onFailure(errorCode, errorMsg);
                }
            }
        });

        // Registered once per init, this listener routes ValroVan login and logout events to
        // CallbackHandler.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override
            public void onLogout() {
                CallbackHandler.onLogoutSuccess();
            }

            // Repackaged builds pass the three ValroVan credentials to doFusionSdkLogin in the
            // order account, union_uid, login_token. This matches the index order that
            // getLoginParam reads.
            @Override
            public void onLoginSuccess(String account, String union_uid, String login_token) {
                //重打包版本转接融合登录
                if (SdkAgent.isRepackage()) {
                    doFusionSdkLogin(activity, true, new IResponse<LoginResponse>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(LoginResponse loginResponse) {
                            loginResponse.data.getIs_new_user();
                        }

                        @Override
                        public void onError(ValroVanFusionException e) {

                        }
                    }, account, union_uid, login_token);
                } else {
                    // In builds that are not repackaged, the ValroVan credentials go straight to the
                    // game.
                    CallbackHandler.onLoginSuccess(account, union_uid, login_token);
                }

            }

            // Login failures pass through unchanged in both kinds of build.
            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
                CallbackHandler.onLoginFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void login(Activity activity) {
        // Before init, mApi is null, so no login UI appears and no callback fires.
        if (mApi != null) {
            mApi.valroVanLogin(activity);
        }

    }

    @Override
    public void logout(Activity activity) {

        if (mApi != null) {
            mApi.valroVanLogout(activity);
        }
    }

    @Override
    public void exit(Activity activity, final CallbackHandler.OnExitListener onExitListener) {

        // When there is no Api, the listener still hears back: it gets onGameExit directly, even
        // before init.
        if (mApi != null) {
            mApi.ValroVanExit(activity, new CallbackHelper.OnExitListener() {
                @Override
                public void onGameExit() {
                    if (onExitListener != null) {
                        onExitListener.onGameExit();
                    }
                }

                @Override
                public void onChannelExit() {
                    if (onExitListener != null) {
                        onExitListener.onChannelExit();
                    }
                }
            });
        } else {
            if (onExitListener != null) {
                onExitListener.onGameExit();
            }
        }
    }

    @Override
    public void setRoleData(final Context context, final GameRoleBean gameRole) {
        if (mApi != null) {
            // ValroVan has its own GameRoleBean type, so each of the twelve fields is copied one
            // at a time. A field added to the fusion bean is not sent unless a line is added here.
            com.valrovan.official.vo.GameRoleBean roleData = new com.valrovan.official.vo.GameRoleBean();

            roleData.setBalance(gameRole.getBalance());
            roleData.setChannel(gameRole.getChannel());
            roleData.setLevel(gameRole.getLevel());
            roleData.setMount(gameRole.getMount());
            roleData.setPartyname(gameRole.getPartyname());
            roleData.setRoleid(gameRole.getRoleid());
            roleData.setRolename(gameRole.getRolename());
            roleData.setServer_id(gameRole.getServer_id());
            roleData.setSex(gameRole.getSex());
            roleData.setSword(gameRole.getSword());
            roleData.setType(gameRole.getType());
            roleData.setVip(gameRole.getVip());
            mApi.setRoleData(context, roleData);
        }
        //维护玩家在线时长
        if ("3".equals(gameRole.getType())) {
            // Only role data of type "3" starts online-time tracking, and this runs even when mApi
            // is null. context is cast to Activity, so any other Context throws
            // ClassCastException. The interval comes from initResult.getAlive(), so
            // FusionSdkContext.initResult must already be set.
            OnlineTimeTask.start((Activity) context, FusionSdkContext.initResult.getAlive(), new OnlineTimeManager.TimeoutListener() {
                @Override
                public void uploadTime(long time) {
                    // Each timer tick uploads the elapsed time together with the role id, server
                    // id and channel of the gameRole captured when tracking started.
                    OnlineTimeManager.getInstance()
                            .upload(context, new IResponse<UploadOnlineResponse>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(UploadOnlineResponse t) {
                                    Log.i(TAG, "t.data.current_time = " + t.data.current_time);
                                    Log.i(TAG, "t.data.online_time = " + t.data.online_time);
                                    Log.i(TAG, "t.data.limit_time = " + t.data.limit_time);
                                    Log.i(TAG, "t.data.is_allow_online = " + (int) t.data.is_allow_online);
                                    Log.i(TAG, "t.data.cert_msg = " + t.data.cert_msg);
                                    Log.i(TAG, "t.data.expire_time = " + t.data.expire_time);
                                    Log.i(TAG, "t.data.type = " + (int) t.data.type);

                                    // The reply is acted on only when anti-addiction is on.
                                    // cert_msg and expire_time are stored so that
                                    // isRealNameAndCanCharge can reuse them. is_allow_online 0
                                    // with type 1 calls foreExit. 0 with type 2 opens the cert UI
                                    // with its first flag true. 1 with type 2 opens it with that
                                    // flag false. Any other pair, for example 1 with type 1, does
                                    // nothing.
                                    if (FusionSdkContext.initResult.isAntiAddiction()) {
                                        FusionSdkContext.certMsg = t.data.cert_msg;
                                        FusionSdkContext.expireTime = t.data.expire_time;
                                        if (t.data.is_allow_online == 0) {
                                            //强制认证(强制前退)
                                            if (t.data.type == 1) {
                                                foreExit(t.data.cert_msg);
                                            } else if (t.data.type == 2) {
                                                // The close callback is set before the UI opens. A
                                                // user who is authenticated but still not allowed
                                                // online is forced out with the message returned on
                                                // close.
                                                CertResult.setCertCallback(new CertResult.CertCallback() {
                                                    @Override
                                                    public void onClose(boolean isAuth, boolean isLogin, boolean isAllowOnline, String certMsg) {

                                                        if (!isAllowOnline && isAuth) {
                                                            foreExit(certMsg);
                                                        }
                                                    }
                                                });
                                                CertActivity.showCertUI(context, t.data.cert_msg, t.data.current_time, t.data.expire_time, true, true);
                                            }
                                        } else if (t.data.is_allow_online == 1) {
                                            //建议弹框认证
                                            if (t.data.type == 2) {
                                                CertResult.setCertCallback(new CertResult.CertCallback() {
                                                    @Override
                                                    public void onClose(boolean isAuth, boolean isLogin, boolean isAllowOnline, String certMsg) {

                                                        if (!isAllowOnline && isAuth) {
                                                            foreExit(certMsg);
                                                        }
                                                    }
                                                });
                                                // Same callback as the not-allowed case; only the
                                                // first boolean passed to showCertUI differs.
                                                CertActivity.showCertUI(context, t.data.cert_msg, t.data.current_time, t.data.expire_time, false, true);
                                            }
                                        }
                                    }
                                }

                                // Upload errors are dropped without any message or game callback.
                                @Override
                                public void onError(ValroVanFusionException e) {

                                }
                            }, gameRole.getRoleid(), gameRole.getServer_id(), gameRole.getChannel(), time);
                }
            });
        }
    }

    /**
     * This and the following lifecycle forwarders up to onNewIntent reach the Api only after init
     * has set it.
     */
    @Override
    public void onCreate(final Activity activity) {
        if (mApi != null) {
            mApi.onCreate(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mApi != null) {
            mApi.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mApi != null) {
            mApi.onDestroy(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mApi != null) {
            mApi.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mApi != null) {
            mApi.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mApi != null) {
            mApi.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mApi != null) {
            mApi.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mApi != null) {
            mApi.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mApi != null) {
            mApi.onActivityResult(requestCode, resultCode, data);

        }
        // Runs whether or not mApi is set, so scan results are handled even without an Api. It
        // uses FusionSdkContext.initContext, not an activity taken from the result.
        getDataForResult(FusionSdkContext.initContext, requestCode, resultCode, data);
    }

    /**
     * Reads loginData by position: index 0 is account, 1 is union_uid and 2 is login_token. Fewer
     * than three values throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected JSONObject getLoginParam(String... loginData) throws JSONException {
        JSONObject jsonParam = new JSONObject();
        jsonParam.put("account", loginData[0]);
        jsonParam.put("union_uid", loginData[1]);
        jsonParam.put("login_token", loginData[2]);
        return jsonParam;
    }

    @Override
    public void parseOrderAndPay(Context context, JsonObject json, final CallbackHandler.OnChargeListener onChargeListener) {
        // Returns before reading the JSON when init has not run, so onChargeListener is never
        // called in that case.
        if (mApi == null) {
            return;
        }
        // Maps the order JSON onto the charge arguments: "gold" becomes the long price,
        // "cp_rolelevel" fills the vip slot, and "cp_isFixed" is read as a boolean.
        String extra = json.get("ext").getAsString();
        long price = json.get("gold").getAsLong();
        //游戏厂商订单号
        String orderId = json.get("order_id").getAsString();
        String productName = json.get("cp_goodName").getAsString();
        String serverId = json.get("cp_serverNo").getAsString();
        String roleName = json.get("cp_roleName").getAsString();
        String vip = json.get("cp_rolelevel").getAsString();
        boolean fixedPrice = json.get("cp_isFixed").getAsBoolean();
        mApi.valroVanCharge(context, orderId, productName, price, serverId, roleName, vip, fixedPrice, extra,
                new CallbackHelper.OnChargeListener() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        if (onChargeListener != null) {
                            // Rebuilds the ValroVan PayResult as the fusion PayResult, copying
                            // only the amount and the pay identifier.
                            com.valrovan.sdk.vo.PayResult result = new com.valrovan.sdk.vo.PayResult();
                            result.setAmount(payResult.getAmount());
                            result.setPayIdentify(payResult.getPayIdentify());
                            onChargeListener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if (onChargeListener != null) {
                            onChargeListener.onFailure(errorCode, msg);
                        }
                    }
                });

    }


    @Override
    public void isRealNameAndCanCharge(final ICanCharge listener) {

        // The cert UI opens only when the forced-cert status is 0 and anti-addiction is on;
        // otherwise charging is allowed at once. In the UI branch the listener gets true only if
        // the UI closes with isAuth set, and it never gets false.
        if (ValroVanContext.certResult.getForce_cert_status() == 0 && FusionSdkContext.initResult.isAntiAddiction()
        ) {
            CertResult.setCertCallback(new CertResult.CertCallback() {
                @Override
                public void onClose(boolean isAuth, boolean isLogin, boolean isAllowOnline, String certMsg) {
                    if (isAuth && listener != null) {
                        listener.isRealNameAndCanCharge(true);
                    }
                }
            });
            // Passes the current time in seconds, along with the message and expiry time stored by
            // the latest online-time upload. If no upload has run yet, these are whatever
            // FusionSdkContext held before.
            CertActivity.showCertUI(mActivity, FusionSdkContext.certMsg, System.currentTimeMillis() / 1000, FusionSdkContext.expireTime, false, true);
        } else {
            if (listener != null) {
                listener.isRealNameAndCanCharge(true);
            }
        }

    }

    /**
     * Asks the official server whether the logged-in account has a phone bound: onSuccess when it has,
     * onFailure when it has none, no one is logged in or the request fails.
     */
    @Override
    public void verifiMobile(Context context, final CallbackHandler.OnVerifiMobileListener listener) {
        // listener is used without a null check, so callers must pass one. Codes: -105 when no
        // ValroVan user is logged in, -107 when the server reports no bound phone or sends no
        // data, and the exception's own code when the request fails.
        final ResourcesUtil res = ResourcesUtil.get(context);
        if (ValroVanContext.currentUser == null) {
            listener.onFailure(-105, context.getString(res.getString("ln4_verify_mobile_no_login")));
            return;
        }
        // The unbound message is resolved before the request, so the async callback only needs the
        // string.
        final String unbound = context.getString(res.getString("ln4_verify_mobile_unbound"));
        UserManager.getInstance(context).isBindMobile(context, ValroVanContext.currentUser.getAccount(),
                new com.valrovan.official.rx.IResponse<IsBindMobileResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(IsBindMobileResponse response) {
                        if (response.data != null && response.data.isBind()) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(-107, unbound);
                        }
                    }

                    @Override
                    public void onError(ValroVanException e) {
                        listener.onFailure(e.getErrorCode(), e.getMessage());
                    }
                });
    }

    @Override
    public Object invokeMethod(final Activity activity, String method, String data) {

        // Each handled method name runs its own branch and unknown names do nothing. The return
        // value is always "" because results arrive through callbacks and toasts.
        if ("getPcLoginCode".equals(method)) {
            String serverZone = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing or malformed server_zone leaves serverZone empty, so mGameExt then
                // ends in "||" followed by nothing.
                serverZone = jsonObject.getString("server_zone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // mGameExt joins eight fields with "||": app id, app secret, source, user id, account,
            // token, access token and server zone. For example, server zone "s1" makes it end in
            // "||s1". The same value is later sent with verifyQrCode.
            mGameExt = ValroVanContext.appInfo.getAppId() + "||" + ValroVanContext.appInfo.getAppSeceret() + "||" + FusionSdkContext.source + "||" + FusionSdkContext.curUserId + "||" + FusionSdkContext.curAccount + "||" + FusionSdkContext.curToken + "||" + ValroVanContext.initResultBean.access_token + "||" + serverZone;

            QrManager.getInstance(activity)
                    .getPcLoginCode(activity,
                            mGameExt == null ? "" : mGameExt,
                            new IResponse<GetPcLoginCodeResponse>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(GetPcLoginCodeResponse getPcLoginCodeResponse) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("code", getPcLoginCodeResponse.data.getPc_login_code());
                                        // The code returns to the game through compatCallback as
                                        // {"code": ...}, under the SdkAgent and getPcLoginCode
                                        // names on the current channel.
                                        CallbackHandler.compatCallback(
                                                FusionSdkContext.channel,
                                                "SdkAgent",
                                                "getPcLoginCode",
                                                jsonObject
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onError(ValroVanFusionException e) {
                                    // Request errors appear only as a toast; the game gets no
                                    // callback.
                                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
        }

        // scan and scanWithSerZone only start the permission activity. Their result comes back
        // through onActivityResult to getDataForResult.
        if ("scan".equals(method)) {
            scan(activity, data);
        }

        if ("scanWithSerZone".equals(method)) {
            scanWithSerZone(activity, data);
        }


        return "";
    }

    /**
     * Rebuilt on each scan result with the fusion version, app key and app id, then sent with
     * verifyQrCode.
     */
    private JSONObject mSdkExt;


    /**
     * Acts only on results that carry the scan request code and a non-null Intent; other results
     * are left to the Api. The scanned text comes from the "scan_result" extra and is verified
     * with mGameExt, so scan or scanWithSerZone must set that value first. When mGameExt is still
     * null, an empty string is sent.
     */
    private void getDataForResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == JUMP_TO_PERMISSION_ACTIVITY_CODE && data != null) {
            String qrcodeOriginContent = data.getStringExtra("scan_result");
            if (qrcodeOriginContent != null) {
                mSdkExt = new JSONObject();
                try {
                    mSdkExt.put("fusion_ver", FusionSdkContext.fusionVer);
                    mSdkExt.put("fusion_app_key", FusionSdkContext.fusionAppKey);
                    mSdkExt.put("fusion_app_id", FusionSdkContext.fusionAppId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                QrManager.getInstance(activity)
                        .verifyQrCode(activity,
                                qrcodeOriginContent,
                                mGameExt == null ? "" : mGameExt,
                                mSdkExt,
                                new IResponse<VerifyQrCodeResponse>() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onComplete(VerifyQrCodeResponse verifyQrCodeResponse) {
                                        // The server message is shown as a toast on success too;
                                        // nothing is reported to the game in either outcome.
                                        Toast.makeText(activity, verifyQrCodeResponse.msg, Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    @Override
                                    public void onError(ValroVanFusionException e) {
                                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }


                                });

            } else {
                // A missing scan_result extra only shows a short toast, and no request is sent.
                Toast.makeText(activity, "\u4e8c\u7ef4\u7801\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Shared by invokeMethod, scan, scanWithSerZone and getDataForResult. The last write wins, so
     * a scan result is verified with whichever value was set most recently.
     */
    String mGameExt;
    /**
     * Request code that links the permission activity started by the scan methods to
     * getDataForResult.
     */
    private static final int JUMP_TO_PERMISSION_ACTIVITY_CODE = 10086;

    /**
     * Stores the game's data string unchanged as mGameExt, whereas scanWithSerZone builds the
     * eight-field form. The call is logged through LNTraceCheckSDK first.
     */
    public void scan(Activity activity, String data) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG, "scan", "\u7814\u53d1\u8c03\u7528scan,ext:" + data);
        mGameExt = data;
        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        activity.startActivityForResult(intent, JUMP_TO_PERMISSION_ACTIVITY_CODE);
    }


    public void scanWithSerZone(Activity activity, String data) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.GAME_LOG, "scanWithSerZone", "\u7814\u53d1\u8c03\u7528scanWithSerZone,ext:" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String serverZone = jsonObject.getString("server_zone");
            // Same eight-field layout as in getPcLoginCode. If data is not valid JSON or has no
            // server_zone, mGameExt keeps its previous value and the scan still starts.
            mGameExt = ValroVanContext.appInfo.getAppId() + "||" + ValroVanContext.appInfo.getAppSeceret() + "||" + FusionSdkContext.source + "||" + FusionSdkContext.curUserId + "||" + FusionSdkContext.curAccount + "||" + FusionSdkContext.curToken + "||" + ValroVanContext.initResultBean.access_token + "||" + serverZone;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        activity.startActivityForResult(intent, JUMP_TO_PERMISSION_ACTIVITY_CODE);

    }

    /**
     * Shows a dialog on mActivity that cannot be cancelled. Its single button finishes mActivity
     * and then ends the whole process with System.exit(0).
     */
    private void foreExit(String certMsg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("\u9632\u6c89\u8ff7\u7cfb\u7edf");
        builder.setMessage(certMsg);
        builder.setPositiveButton("\u4e0b\u7ebf", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
                System.exit(0);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
