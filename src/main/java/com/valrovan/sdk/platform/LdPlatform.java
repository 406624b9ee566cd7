/*
 * Connects the game to the LdSdkManger SDK through the ThridPartyPlatform contract. init builds an
 * LdInfo from the given Properties and reports the result to the init listener. login opens the
 * SDK login view, keeps the uid, and hands uid, token, birthday and adult flag on to
 * doFusionSdkLogin; getLoginParam packs those same four strings into JSON. setRoleData keeps the
 * current role and reports it to the SDK, and parseOrderAndPay loads that stored role into the pay
 * parameters, so login and setRoleData are expected to run before a charge. The lifecycle hooks do
 * nothing.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.ln.JsonObject;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LdUserInfo;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class LdPlatform extends ThridPartyPlatform {
    private static final String TAG = "LdPlatform";

    /**
     * Written into every successful PayResult as its pay identify.
     */
    private static final String IENTIFY = "leidian";

    /**
     * Set only in loginSuccess and copied into the LdGameInfo in setRoleData, so role data sent
     * before login carries a null uid.
     */
    private String mUid;
    /**
     * Last role given to setRoleData; loaded into the pay parameters at the start of each charge.
     */
    private GameRoleBean mGameRole;

    @Override
    public void init(final Activity activity, Properties info,
                     final CallbackHandler.OnInitListener listener) {
        // Missing property keys default to empty strings, so the SDK receives "" rather than null
        // for any field left out.
        LdInfo ldInfo = new LdInfo();
        ldInfo.gameId = (info.getProperty("ld_game_id", ""));/*游戏id*/
        ldInfo.channel = (info.getProperty("ld_channel", ""));/*渠道号*/
        ldInfo.sunChannel = (info.getProperty("ln_sun_channel", ""));/*子渠道号*/
        ldInfo.appSecret = (info.getProperty("ld_app_secret", ""));/*appsecret*/
        //初始化
        LdSdkManger.getInstance().init(activity, ldInfo, new InitCallBack() {
            //初始化成功回调
            @Override
            public void onSuccess() {
                // The outcome is forwarded and logged only when a listener was passed; with a null
                // listener nothing is reported.
                if (null != listener) {
                    listener.onSuccess();
                    Log.e(TAG, "雷电SDK-初始化成功");
                }
            }

            //初始化失败回调
            @Override
            public void onFail(String errMsg) {
                if (null != listener) {
                    // Init failure is reported with code -201 and the SDK's own message.
                    listener.onFailure(-201, errMsg);
                    Log.e(TAG, "雷电SDK-初始化失败-" + errMsg);
                }
            }
        });
    }

    @Override
    public void login(final Activity activity) {
        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
            @Override
            public void loginSuccess(String uid, String timestamp, String token) {
                // Stored before the fusion login starts so setRoleData can attach it to the role
                // info.
                mUid = uid;
                LdUserInfo info = LdSdkManger.getInstance().getUserInfo();
                String birthday = info.birthday;
                boolean isAdult = info.isAdult;
                // Order matters: getLoginParam reads index 0 as uid, 1 as token, 2 as birthday and
                // 3 as isAdult, and the adult flag travels as the string "true" or "false".
                doFusionSdkLogin(activity, new String[]{uid, token, birthday, String.valueOf(isAdult)});
            }

            @Override
            public void loginFail(String desc) {
                // Code -202 marks an SDK login failure; the SDK's description is passed through
                // unchanged.
                CallbackHandler.onLoginFailure(-202, desc);
            }

            @Override
            public void loginLogout() {
                CallbackHandler.onLogoutSuccess();
            }

            @Override
            public void exitGame() {
                // Finishes the activity first, then ends the whole process with status 0.
                activity.finish();
                System.exit(0);
            }

            @Override
            public void accountCancellation() {

            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        // Only tells the game side that logout succeeded; LdSdkManger is not called here.
        CallbackHandler.onLogoutSuccess();
    }

    @Override
    public void exit(final Activity activity,
                     CallbackHandler.OnExitListener listener) {
        // Whether the game quits is decided by the SDK exit view: status 0 finishes the activity
        // and ends the process, and any other status leaves the game running.
        LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {
            @Override
            public void onFinish(int status, String exitMsg) {
                if (status == 0) {
                    activity.finish();
                    System.exit(0);
                }
            }
        });

    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    /**
     * 记录角色信息
     */
    @Override
    public void setRoleData(final Context context, GameRoleBean gameRole) {
        // Saved before the SDK call, so a later charge uses this role whatever enterGame reports.
        mGameRole = gameRole;
        /*game_role_info*/
        LdGameInfo ldGameInfo = new LdGameInfo();
        /*用户uid*/
        ldGameInfo.uid = mUid;
        /*游戏区服id*/
        ldGameInfo.serverId = gameRole.getServer_id();
        /*游戏区服名字*/
        ldGameInfo.serverName = gameRole.getServer_name();
        /*游戏角色ID*/
        ldGameInfo.roleId = gameRole.getRoleid();
        /*游戏角色名字*/
        ldGameInfo.roleName = gameRole.getRolename();
        /*游戏角色类别,填空字符串*/
        ldGameInfo.roleType = "";
        /*游戏角色等级*/
        ldGameInfo.level = gameRole.getLevel();
        /*游戏角色余额*/
        ldGameInfo.money = gameRole.getBalance();
        /*公会名字*/
        ldGameInfo.partyName = gameRole.getPartyname();
        LdSdkManger.getInstance().enterGame(context, ldGameInfo, new EntryCallback() {
            @Override
            public void callback(int status, String message) {
                // Statuses 0 to 3 are all just logged with their message; any other status is
                // ignored.
                switch (status) {
                    case 0:
                        Log.e(TAG, status + "--" + message);
                        break;
                    case 1:
                        Log.e(TAG, status + "--" + message);
                        break;
                    case 2:
                        Log.e(TAG, status + "--" + message);
                        break;
                    case 3:
                        Log.e(TAG, status + "--" + message);
                        break;
                }
            }
        });
    }

    /**
     * 获取Fusion登录时的参数
     *
     * @param params 根据第三方SDK的参数上传值
     * @return 返回登录参数的JSONObject对象
     */
    @Override
    protected JSONObject getLoginParam(String... params) throws JSONException {
        // Needs at least four params in the order built by login; with fewer, the array access
        // throws ArrayIndexOutOfBoundsException.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", params[0]);
        jsonObject.put("token", params[1]);
        jsonObject.put("birthday", params[2]);
        jsonObject.put("isAdult", params[3]);
        return jsonObject;
    }

    /**
     * 解析订单，调起第三方支付
     */
    @Override
    protected void parseOrderAndPay(Context context, JsonObject orderObj,
                                    final CallbackHandler.OnChargeListener listener) {
        // Must run before the getters below, which read the role fields stored from setRoleData.
        valroVanPayParams.loadGameRoleBean(mGameRole);
        LdPayInfo ldPayInfo = new LdPayInfo();
        /*1.游戏订单号*/
        ldPayInfo.orderId = valroVanPayParams.getOrderId();
        /*2.金额*/
        ldPayInfo.amount = valroVanPayParams.getGold();
        /*3.商品id*/
        ldPayInfo.productId = "12";
        /*4.商品描述*/
        ldPayInfo.productDesc = valroVanPayParams.getCpGoodName();
        /*5.商品名*/
        ldPayInfo.productName = valroVanPayParams.getCpGoodName();
		/*6.角色id*/
        ldPayInfo.roleId = (valroVanPayParams.getRoleId());
		/*7.角色名*/
        ldPayInfo.roleName = (valroVanPayParams.getRoleName());
		/*8.服id*/
        ldPayInfo.serverId = (valroVanPayParams.getCpServerNo());
		/*9.服务器名*/
        ldPayInfo.serverName = (valroVanPayParams.getCpServerName());
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        LdSdkManger.getInstance().showChargeView((Activity) context, ldPayInfo, new PayCallback() {
            @Override
            public void paySuccess(String uid, String billno, String timestamp) {
                PayResult payResult = new PayResult();
                payResult.setPayIdentify(IENTIFY);
                // The amount comes from the order's gold string, not from the callback; for
                // example "600" gives 600L, and a non-numeric string throws NumberFormatException.
                payResult.setAmount(Long.parseLong(valroVanPayParams.getGold()));
                listener.onSuccess(payResult);
                Log.e(TAG, "雷电SDK-用户支付成功");
            }

            @Override
            public void payFail(String errMsg) {
                // Failure and cancellation share code -203; only the message tells them apart.
                listener.onFailure(-203, errMsg);
                Log.e(TAG, "雷电SDK-用户取消支付");
            }

            @Override
            public void payCancel() {
                // A cancellation has no SDK message, so a fixed text is sent with the same -203
                // code.
                listener.onFailure(-203, "用户取消支付");
                Log.e(TAG, "雷电SDK-用户取消支付");
            }
        });
    }
}
