/*
 * Offers a game the SDK calls it makes: lifecycle hooks, init, login, two charge paths, logout,
 * exit and role data. Init copies AppInfo into the static fields of ValroVanContext and asks
 * InitialManager to initialise, then reports to the listener. Login and charge check the init
 * result first: a disabled flag shows a notice and closing it reports -102; a non-empty notice is
 * shown as a bulletin and the real step runs when it closes; otherwise the step runs at once.
 * Login after a failed or missing init re-runs init with the stored AppInfo, and a logout makes
 * the next login open QuickLoginActivity.
 */
package com.valrovan.official.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.BaseActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.activity.QuickLoginActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.InitialManager;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.UserBean;

/**
 * Entry points of the SDK. Shared state lives in static fields of ValroVanContext, and this object
 * keeps only the logout flag, the role and the pay manager.
 */
public class ApiAgent {

    private final static String TAG = "ApiAgent";
    private boolean isLogout = false;
    /**
     * Static, and overwritten by each valroVanInit and valroVanLogin call with the activity passed
     * in. It can be null if init was given a null activity.
     */
    public static Activity curActivity;

    public ApiAgent() {
        // Taken from the PayManager singleton once and used by every showPay call.
        mPayManager = PayManager.getInstance();
    }

    /**
     * Set only by setRoleData. showPay reads its role id and sends an empty string when no role
     * has been set.
     */
    private GameRoleBean mGameRole;
    private PayManager mPayManager;

    public void onCreate(Activity activity) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onStart(Activity activity) {

    }

    public void onResume(Activity activity) {
        if (ValroVanContext.isLogin) {
            // The floating view is shown on resume only for a logged-in user. onStop and onDestroy
            // remove it under the same condition.
            FloatManager.getInstance(activity).showFloat();
        }
    }

    public void onPause(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onStop(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).removeFloat();
        }
        // Pending HTTP tasks are stopped on every onStop, whether or not a user is logged in.
        OkHttpAsyncTask.stopAllHttpTask();
    }

    public void onDestroy(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).removeFloat();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * SDK 初始化
     *
     * @param activity
     * @param appInfo
     */
    public void valroVanInit(final Activity activity, AppInfo appInfo, final CallbackHelper.OnInitListener listener) {

        // A null activity leaves the previous ValroVanContext.context in place.
        if (activity != null) {
            ValroVanContext.context = activity;
        }
        curActivity = activity;
        // AppInfo must be non-null, since its getters are called right after. It is stored so
        // valroVanLogin can re-run init later without it.
        ValroVanContext.appInfo = appInfo;
        ValroVanContext.host = appInfo.getHost();
        ValroVanContext.language = appInfo.getLanguage();
        ValroVanContext.source_language = appInfo.getSource_language();
        ValroVanContext.clound_game = appInfo.getClound_game();
        Constant.Message.init();

        // The init result reaches the caller only through the listener: errors pass on their code
        // and message, and with a null listener the result is dropped.
        InitialManager.getInstance(activity).init(activity, new IResponse<InitializeResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                if (listener != null) {
                    listener.onFailure(e.getErrorCode(), e.getMessage());
                }
            }

            @Override
            public void onComplete(InitializeResponse t) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param activity 上下文 activity
     * @param isNotAutoLogin 是否不能自动登录
     */
    public void valroVanLogin(final Activity activity, final boolean isNotAutoLogin) {
        curActivity = activity;
        /**
         * 判断是否已经初始化成功
         */
        if (ValroVanContext.isInitSucc()) {
            // When login is disabled, the login notice is shown under the disabled title, and
            // closing it reports failure -102 instead of logging in.
            if (!ValroVanContext.initResultBean.is_login) {
                NoticeDialogActivity.showNoticeDialog(activity, Constant.Message.LOGIN_DISABLE_TITLE, ValroVanContext.initResultBean.login_notice,
                        new NoticeDialogActivity.OnCloseListener() {

                            @Override
                            public void onClose() {
                                CallbackHelper.onLoginFailure(-102, Constant.Message.LOGIN_DISABLE_MESSAGE);
                            }
                        });
            } else {
                // A non-empty login notice is shown as a bulletin, and login only continues once
                // the user closes it.
                if (!StringUtils.isEmpty(ValroVanContext.initResultBean.login_notice)) {
                    NoticeDialogActivity.showNoticeDialog(activity, Constant.Message.BULLETIN, ValroVanContext.initResultBean.login_notice,
                            new NoticeDialogActivity.OnCloseListener() {

                                @Override
                                public void onClose() {
                                    doLogin(activity, isNotAutoLogin);
                                }
                            });
                } else {
                    doLogin(activity, isNotAutoLogin);
                }
            }
        } else {
            if (ValroVanContext.isInitSucc()) {
                return;
            }
            // Without AppInfo from an earlier valroVanInit, init cannot be retried, so login fails
            // with -104.
            if (ValroVanContext.appInfo == null) {
                CallbackHelper.onLoginFailure(-104, Constant.Message.INIT_NULL);
                return;
            }

            // Init is re-run with the stored AppInfo. Success goes on to doLogin, and failure is
            // reported as login failure -104.
            valroVanInit(activity, ValroVanContext.appInfo, new CallbackHelper.OnInitListener() {
                @Override
                public void onSuccess() {
                    doLogin(activity, isNotAutoLogin);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    CallbackHelper.onLoginFailure(-104, Constant.Message.LOGIN_INIT_FAIL);
                }
            });
        }
    }

    /**
     * 做登录判断
     *
     * @param activity activity
     * @param isNotAutoLogin 是否不能自动登录
     */
    private void doLogin(final Activity activity, boolean isNotAutoLogin) {
        // After valroVanLogout the next login opens QuickLoginActivity directly. The flag is then
        // cleared, so only that one login takes this path.
        if (isLogout) {
            QuickLoginActivity.startLogin(activity);
            isLogout = false;
            return;
        } else {
            // A clound_game value of "2" (any case) forces a guest login. It must be non-null
            // here. Success reports the account, union uid and token, then marks the SDK as logged
            // in.
            if (ValroVanContext.clound_game.equalsIgnoreCase("2")) {
                UserManager.getInstance(activity).doGuestLogin(activity, new IResponse<UserBean>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanException e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        CallbackHelper.onLoginFailure(e.getErrorCode(), e.getMessage());
                    }

                    @Override
                    public void onComplete(UserBean userBean) {
                        CallbackHelper.onLoginSuccess(userBean.getAccount(), userBean.getUnion_uid(), userBean.getLogin_token());
                        ValroVanContext.isLogin = true;
                    }
                });
                return;
            }
        }

        // Auto login runs only if UserManager allows it and the caller did not pass
        // isNotAutoLogin. With login_sec 0 it logs in silently, any other value opens
        // AutoLoginActivity, and with no auto login IndexActivity opens.
        if (UserManager.getInstance(activity).isAutoLogin(activity) && !isNotAutoLogin) {
            if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.login_sec == 0) {
                UserBean user = UserManager.getInstance(activity).getAutoLoginUser(activity);
                UserManager.getInstance(activity).doAutoLogin(activity, user, new IResponse<UserBean>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanException e) {
                        // If the silent auto login fails, the error is toasted and the normal
                        // LoginActivity opens.
                        Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        LoginActivity.startLogin(activity, false);
                    }

                    @Override
                    public void onComplete(UserBean t) {
                        // On success the floating view is shown and the user goes to checkCert.
                        FloatManager.getInstance(activity).showFloat();
                        BaseActivity.checkCert(t);
                    }
                });
                return;
            } else {
                AutoLoginActivity.startAutoLogin(activity);
            }
        } else {
            IndexActivity.startIndex(activity, false);
        }
    }

    /**
     * 支付接口
     *
     * @param orderId 订单号
     * @param goodName 商品名
     * @param amount 金额
     * @param serverNo 服务器编号
     * @param roleName 角色名称
     * @param rolelevel 角色等级
     * @param extension 透传参数
     * @param onChargeListener OnChargeListener 支付回调
     * @param context Context
     */
    public void valroVanCharge(final Context context, final String orderId, final String goodName, final long amount, final String serverNo, final String roleName,
                            final String rolelevel, final boolean isFixed,
                            final String extension, final CallbackHelper.OnChargeListener onChargeListener) {
        // The listener is stored before any check, so the disabled-pay notice and order errors
        // reach it through CallbackHelper.
        CallbackHelper.setOnChargeListener(onChargeListener);
        // If init has not succeeded, only the listener is stored and no notice or payment follows.
        if (ValroVanContext.isInitSucc()) {
            if (!ValroVanContext.initResultBean.is_pay) {
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.PAY_DISABLE_TITLE, ValroVanContext.initResultBean.pay_notice,
                        new NoticeDialogActivity.OnCloseListener() {

                            @Override
                            public void onClose() {
                                CallbackHelper.onChargeFailure(-102, Constant.Message.PAY_DISABLE_MESSAGE);
                            }
                        });
            } else {
                if (!StringUtils.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
                    NoticeDialogActivity.showNoticeDialog(context, Constant.Message.BULLETIN, ValroVanContext.initResultBean.pay_notice,
                            new NoticeDialogActivity.OnCloseListener() {

                                @Override
                                public void onClose() {
                                    showPay(context, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed, extension, onChargeListener);
                                }
                            });
                } else {
                    showPay(context, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed, extension, onChargeListener);
                }
            }
        }
    }

    /**
     * 支付接口,直接输入参数,不经过服务器
     *
     * @param context Context
     * @param url 支付地址
     * @param js 注入的js
     * @param amount 金额
     * @param onChargeListener OnChargeListener 支付回调
     */
    public void valroVanCharge(final Context context, final String url, final String js, final long amount, final CallbackHelper.OnChargeListener onChargeListener) {
        // Skips the order request and opens the pay page with the caller's url and js, after the
        // same pay-enabled and notice checks as the other overload.
        CallbackHelper.setOnChargeListener(onChargeListener);
        if (ValroVanContext.isInitSucc()) {
            if (!ValroVanContext.initResultBean.is_pay) {
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.PAY_DISABLE_TITLE, ValroVanContext.initResultBean.pay_notice,
                        new NoticeDialogActivity.OnCloseListener() {

                            @Override
                            public void onClose() {
                                CallbackHelper.onChargeFailure(-102, Constant.Message.PAY_DISABLE_MESSAGE);
                            }
                        });
            } else {
                if (!StringUtils.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
                    NoticeDialogActivity.showNoticeDialog(context, Constant.Message.BULLETIN, ValroVanContext.initResultBean.pay_notice,
                            new NoticeDialogActivity.OnCloseListener() {

                                @Override
                                public void onClose() {
                                    PyWebViewActivity.startPay(context, url, js, amount);
                                }
                            });
                } else {
                    PyWebViewActivity.startPay(context, url, js, amount);
                }
            }
        }
    }

    private void showPay(final Context context, final String orderId, final String goodName, final long amount, final String serverNo, final String roleName,
                         final String rolelevel,
                         final boolean isFixed, final String extension, CallbackHelper.OnChargeListener mOnChargeListener) {
        // With no logged-in user, showPay returns without placing an order or calling the charge
        // listener.
        if (ValroVanContext.currentUser == null) {
            return;
        }
        String roleid = mGameRole == null ? "" : mGameRole.getRoleid();
        // The order request carries the role id from setRoleData. Its result opens the pay page or
        // reports failure.
        mPayManager.doWebOrderRequest(context, orderId, goodName, amount, serverNo, roleid, roleName, rolelevel, extension, new IResponse<WebOrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                // Every order error is reported as -102 with the exception's message, whatever its
                // own error code.
                CallbackHelper.onChargeFailure(-102, e.getMessage());
            }

            @Override
            public void onComplete(WebOrderResponse t) {

                // The server's response supplies the pay page URL and the script injected into it,
                // while the amount comes from the caller.
                PyWebViewActivity.startPay(context, t.data.getUrl(), t.data.getHackjs(), amount);


            }
        });
    }


    /**
     * 登出渠道token
     *
     * @param activity Activity
     */
    public void valroVanLogout(Activity activity) {

        // Sets the flag that sends the next doLogin to QuickLoginActivity. Success is reported as
        // soon as logoutUser returns.
        this.isLogout = true;
        UserManager.getInstance(activity).logoutUser(activity, ValroVanContext.currentUser);
        CallbackHelper.onLogoutSuccess();

    }

    /**
     * 退出SDK
     *
     * @param activity Activity
     */
    public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener onExitListener) {
        // Exit only forwards to onGameExit when a listener is given. The activity is not used.
        if(onExitListener != null){
            onExitListener.onGameExit();
        }
    }

    /**
     * 设置角色信息
     *
     * @param context
     * @param gameRole
     */
    public void setRoleData(Context context, GameRoleBean gameRole) {
        // The role is kept for later charges and also passed to CollectInfoManager, with a null
        // callback.
        mGameRole = gameRole;
        CollectInfoManager.getInstance().collectGameRoleInfo(context, gameRole, null);
    }

}
