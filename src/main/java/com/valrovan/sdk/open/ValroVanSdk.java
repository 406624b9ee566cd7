/*
 * Exposes the SDK to the game as one shared instance that forwards every request to a single
 * SdkAgent. Most requests are posted to the UI thread of the activity held in
 * FusionSdkContext.initContext. Each result listener is wrapped so its callbacks are posted back
 * to that same thread, whatever thread the agent answers from. Lifecycle forwards, invokeMethod,
 * reportMethod and getChannelLabel instead call the agent directly on the caller's thread.
 * Initialization is guarded by two flags, so overlapping calls collapse into one and repeat calls
 * after success answer at once.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

public class ValroVanSdk {

    /**
     * Created lazily by getInstance and never reset, so the same instance serves every later call.
     */
    private static ValroVanSdk sInstance;
    /**
     * Built once from the activity given to the first getInstance call; later calls cannot replace
     * it.
     */
    private SdkAgent mAgent;
    /**
     * Target thread for every posted call. It is taken from FusionSdkContext.initContext, not from
     * the activity passed in, so initContext must already be set when the instance is first
     * created or every posted call fails with a NullPointerException.
     */
    private Activity mMainActivity;
    /**
     * Both flags are read and written only inside runnables posted to mMainActivity, so they
     * change on the UI thread alone and need no locking. initing is true from the start of an init
     * until its result arrives.
     */
    private boolean initing = false;
    /**
     * Set only after a successful init, and cleared again on failure.
     */
    private boolean initSucc = false;//初始化成功状态

    private ValroVanSdk(final Activity activity) {
        mAgent = new SdkAgent(activity);
        mMainActivity = FusionSdkContext.initContext;
    }

    /**
     * The activity argument is used only on the first call; with A passed first and B later, both
     * calls return the instance built from A.
     */
    public synchronized static ValroVanSdk getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new ValroVanSdk(activity);
        }
        return sInstance;
    }



    /**
     * lnsdk初始化，成功后调用游戏初始化成功接口
     */
    public void valroVanInit(final Activity activity, final AppInfo appInfo, final CallbackHandler.OnInitListener initListener) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while init is in progress returns here without ever calling its
                // own listener; only the first call's listener hears the result.
                if (initing) return;
                // After success, a repeat call reports onSuccess at once and skips the agent.
                if (initSucc) {
                    if (initListener != null) {//添加初始化成功回调
                        initListener.onSuccess();
                    }
                    return;
                }
                // Set before the agent call, so any call made back into this method during the
                // agent's own setup is dropped by the check above.
                initing = true;
                // The agent may report from any thread, so both results are reposted to the UI
                // thread before the flags change.
                mAgent.valroVanInit(activity, appInfo, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flags change after the listener returns. runOnUiThread
                                // runs immediately on the UI thread, so a valroVanInit call made
                                // from inside onSuccess still sees initing true and is
                                // ignored.
                                if (initListener != null) {
                                    initListener.onSuccess();
                                }
                                initSucc = true;
                                initing = false;
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (initListener != null) {
                                    initListener.onFailure(code, message);
                                }
                                // After a failure both flags are cleared, so a later valroVanInit
                                // call retries the full init.
                                initSucc = false;
                                initing = false;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The lifecycle and system callbacks below forward synchronously on the caller's thread with
     * no posting, so the agent sees them in the same order the activity delivers them.
     */
    public void onCreate(Activity activity) {
        mAgent.onCreate(activity);
    }

    public void onStop(Activity activity) {
        mAgent.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mAgent.onDestroy(activity);
    }

    public void onResume(Activity activity) {
        mAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        mAgent.onPause(activity);
    }

    public void onStart(Activity activity) {
        mAgent.onStart(activity);
    }

    public void onRestart(Activity activity) {
        mAgent.onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        mAgent.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAgent.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mAgent.onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        mAgent.onSaveInstanceState(outState);
    }

    /**
     * 渠道登录
     */
    public void valroVanLogin(final Activity activity) {
        // Posted to the UI thread; this method takes no listener, so the login outcome is not
        // reported through it.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.valroVanLogin(activity);
            }
        });
    }

    /**
     * 渠道注销
     */
    public void valroVanLogout(final Activity activity) {
        // Posted like login and also without a listener, so the outcome is not reported to this
        // call.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.valroVanLogout(activity);
            }
        });
    }

    /**
     * 角色信息收集
     */
    public void setRoleData(final Context context, final GameRoleBean bean) {
        // Posted to the UI thread; when called from another thread, the agent may receive bean
        // only after this method has returned.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.setRoleData(context, bean);
            }
        });
    }

    /**
     * 退出SDK
     *
     * @param activity       Activity容器
     * @param onExitListener 退出SDK监听
     */
    @Deprecated
    public void ValroVanExit(Activity activity, CallbackHandler.OnExitListener onExitListener) {
        // Delegates unchanged to valroVanExit, so both names behave the same.
        valroVanExit(activity, onExitListener);
    }

    /**
     * 退出SDK
     *
     * @param activity       Activity容器
     * @param onExitListener 退出SDK监听
     */
    public void valroVanExit(final Activity activity, final CallbackHandler.OnExitListener onExitListener) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The game's exit listener is wrapped so that whichever of onGameExit or
                // onChannelExit the agent chooses reaches the game on the UI thread. A null
                // listener is allowed, and the event is then dropped.
                mAgent.valroVanExit(activity, new CallbackHandler.OnExitListener() {
                    @Override
                    public void onGameExit() {
                        if (onExitListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onExitListener.onGameExit();
                                }
                            });
                        }
                    }

                    @Override
                    public void onChannelExit() {
                        if (onExitListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onExitListener.onChannelExit();
                                }
                            });
                        }
                    }
                });
            }
        });
    }


    /**
     * 支付
     *
     * @param outTradeNo     游戏订单号
     * @param name           游戏货币、商品名
     * @param price          支付价格
     * @param server         服务器信息
     * @param role           角色信息
     * @param level          角色等级信息
     * @param isFixed        固定标记
     * @param extension      渠道可以回调，游戏方自定义数据
     * @param onChargeListener 支付结果监听
     */
    public void valroVanCharge(Context context, String outTradeNo, String name, long price, String server, String role, String level, boolean isFixed, String extension,
                            CallbackHandler.OnChargeListener onChargeListener) {
        // Fills both flag and gameCallbackUrl with empty strings and delegates to the full
        // overload.
        valroVanCharge(context, outTradeNo, name, price, server, role, level, isFixed, extension, "", "", onChargeListener);
    }

    /**
     * 支付
     *
     * @param outTradeNo         游戏订单号
     * @param name               游戏货币、商品名
     * @param price              支付价格
     * @param server             服务器信息
     * @param role               角色信息
     * @param level              角色等级信息
     * @param isFixed            固定标记
     * @param extension          渠道可以回调，游戏方自定义数据
     * @param gameCallbackUrl    游戏方回调url
     * @param onChargeListener     支付结果监听
     */
    public void valroVanCharge(final Context context, final String outTradeNo, final String name, final long price,
                            final String server, final String role, final String level, final boolean isFixed,
                            final String extension, final String gameCallbackUrl, final CallbackHandler.OnChargeListener onChargeListener) {
        // Passes an empty flag in the slot before gameCallbackUrl; the full overload takes
        // extension, flag, gameCallbackUrl in that order.
        valroVanCharge(context, outTradeNo, name, price, server, role, level, isFixed,
                extension, "", gameCallbackUrl, onChargeListener);
    }

    /**
     * 支付
     *
     * @param context
     * @param outTradeNo         游戏订单号
     * @param name               游戏货币、商品名
     * @param price              支付价格
     * @param server             服务器信息
     * @param role               角色信息
     * @param level              角色等级信息
     * @param isFixed            固定标记
     * @param extension          渠道可以回调，游戏方自定义数据
     * @param flag               传递给渠道的标记参数
     * @param gameCallbackUrl    游戏方回调url
     * @param onChargeListener   支付结果监听
     */
    public void valroVanCharge(final Context context, final String outTradeNo, final String name, final long price,
                            final String server, final String role, final String level, final boolean isFixed,
                            final String extension,final String flag, final String gameCallbackUrl, final CallbackHandler.OnChargeListener onChargeListener) {
        // All arguments are final because the runnable captures them; price is passed through as a
        // long with no conversion or check.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success and failure from the agent are reposted to the UI thread, and each is
                // skipped without notice when no charge listener was given.
                mAgent.valroVanCharge(context, outTradeNo, name, price, server, role, level, isFixed, extension,flag, gameCallbackUrl, new CallbackHandler.OnChargeListener() {
                    @Override
                    public void onSuccess(final PayResult payResult) {
                        if (onChargeListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onChargeListener.onSuccess(payResult);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        if (onChargeListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onChargeListener.onFailure(code, message);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 渠道自身方法
     *
     * @param methodName 渠道方法名
     * @param value      传递给渠道的json参数
     */
    public Object valroVanInvokeMethod(final Activity activity, String methodName, String value) {
        // Not posted, because the agent's return value must reach the caller directly; it runs on
        // whatever thread the game calls from.
        return mAgent.valroVanInvokeMethod(activity, methodName, value);
    }

    /**
     * 渠道上报方法
     *
     * @param methodName 渠道方法
     * @param value      传递给渠道的json参数
     */
    public void valroVanReportMethod(final Activity activity, String methodName, String value) {
        // Also runs on the caller's thread, unlike the posted methods.
        mAgent.valroVanReportMethod(activity, methodName, value);
    }


    /**
     * 检测验证
     *
     * @param context                  context
     * @param onVerifiMobileListener 检测验证结果监听
     */
    public void valroVanVerifiMobile(final Context context, final CallbackHandler.OnVerifiMobileListener onVerifiMobileListener) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrapped the same way as charge: both verification results are posted back to the
                // UI thread and dropped when the listener is null.
                mAgent.valroVanVerifiMobile(context, new CallbackHandler.OnVerifiMobileListener() {
                    @Override
                    public void onSuccess() {
                        if (onVerifiMobileListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onVerifiMobileListener.onSuccess();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        if (onVerifiMobileListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onVerifiMobileListener.onFailure(code, message);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 绑定手机
     *
     * @param activity Activity容器
     */
    public void valroVanBindPhone(final Activity activity) {
        // Posted to the UI thread, with no result listener.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.valroVanBindPhone(activity);
            }
        });
    }


    @Deprecated
    private String getVertifyKey() {
        // Gives the same result as getVerifyKey below; both read the agent's key directly, with no
        // UI-thread posting.
        return mAgent.getVerifyKey();
    }

    private String getVerifyKey() {
        return mAgent.getVerifyKey();
    }

    @Deprecated
    private boolean isVertify() {
        // Gives the same result as isVerify below, read straight from the agent.
        return mAgent.isVerify();
    }

    private boolean isVerify() {
        return mAgent.isVerify();
    }

    /**
     * 获取H5地址
     */
    private String getH5Url() {

        return mAgent.getH5Url();
    }

    // 获取渠道标签
    public String getChannelLabel(Activity activity) {
        // Called directly on the caller's thread so the label can be returned.
        return mAgent.getChannelLabel(activity);
    }

    /**
     * 打开html
     *
     * @param activity
     * @param url
     */
    public void valrovanOpenWeb(final Activity activity, final String url) {
        // Posted to the UI thread before the agent opens the url.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.valrovanOpenWeb(activity, url);
            }
        });
    }
}
