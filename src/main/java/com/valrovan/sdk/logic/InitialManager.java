/*
 * Runs the SDK's startup network calls: an activation report and the main init request, each sent
 * through an OkHttpAsyncTask once a device identifier is known. On a cloud phone the identifier
 * comes straight from AndroidUtil.getCloudOaid and the task runs at once; otherwise
 * OaidGetterHelper delivers it later and the callback runs the task only while it is still
 * PENDING. Both init variants first check four FusionSdkContext values and report code -109 for
 * the first empty one. On success they store the parsed InitResult globally, upload bug info,
 * recompute the source MD5 on a worker thread and then check for updates on the main thread, while
 * a separate IPv6 request runs alongside.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oaid.OaidGetterHelper;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.CloudUtils;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.InitResult;

public class InitialManager {

    private InitialManager() {
    }

    private static InitialManager sInstance;

    /**
     * Lazily creates the single shared instance; the context argument is not read. Synchronized so
     * that concurrent first calls get the same object.
     */
    public synchronized static InitialManager getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new InitialManager();
        }
        return sInstance;
    }

    /**
     * 激活日志上报
     */
    public void activate(final Context context) {
        // Activation is only reported when SdkAgent.isRepackage() is true; in every other case
        // this method sends nothing.
        if (SdkAgent.isRepackage()) {
            // The listener is null, so nothing observes the activation response or its failure.
            final OkHttpAsyncTask activateTask = new OkHttpAsyncTask(null, BaseResponse.class, context, false);
            activateTask.setCancelAble(false);
            if (CloudUtils.isCloudPhone()) {
                Log.e("lnsdk", "activate---云机状态-" + AndroidUtil.getCloudOaid(context));
                activateTask.execute(NetMsgHandler.createActivateRequest(context, AndroidUtil.getCloudOaid(context)));
            } else {
                Log.e("lnsdk", "非云机状态-获取oaid");
                OaidGetterHelper.getOaid(context, new OaidGetterHelper.OaidGetterListener() {
                    @Override
                    public void callback(String oaid) {

                        // An AsyncTask can be executed only once, and a second execute throws
                        // IllegalStateException, so a repeated OAID callback is ignored once the
                        // task has started.
                        if (activateTask.getStatus() == AsyncTask.Status.PENDING) {
                            activateTask.execute(NetMsgHandler.createActivateRequest(context, oaid));
                        }
                    }

                });
            }
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param responseListener
     */
    public void init(final Context context, final String adverExt, final String channelExtData, final IResponse<InitResult> responseListener) {
        //On init, we create the source md5 at once.
        LogUtil.i("InitialManager", "start getSourceMd5(context, false)");
        // Runs before the configuration checks, so the MD5 is computed even when init is then
        // rejected for a missing value.
        AndroidUtil.getSourceMd5(context, false);
        LogUtil.i("InitialManager", "getSourceMd5(context, false) end");

        // Checks run in a fixed order (app key, app id, version, ad version), and only the first
        // empty value is reported; all four share code -109. responseListener is called without a
        // null check here, so it must be non-null.
        if (StringUtils.isEmpty(FusionSdkContext.fusionAppKey)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPSECRET));
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionAppId)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPID));
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_AD));
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionAdVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_ADVERSION));
            return;
        }
        // Apart from the false flag here and setCancelAble(false), this task setup matches the one
        // in initWithLoadingUi.
        final OkHttpAsyncTask initTask = new OkHttpAsyncTask<InitResponse>(new IResponse<InitResponse>() {
            @Override
            public void onStart() {
                if (responseListener != null)
                    responseListener.onStart();
            }

            @Override
            public void onComplete(InitResponse t) {
                // The result is stored globally before the listener is told, so the listener can
                // already read FusionSdkContext.initResult.
                FusionSdkContext.initResult = InitResult.parse(t);
                if (responseListener != null)
                    responseListener.onComplete(FusionSdkContext.initResult);
                CollectInfoManager.getInstance().uploadBugInfo(context);

                // The MD5 pass with true runs off the main thread; checkUpdate is posted to the
                // main looper only after that pass returns, so the update check always starts
                // after it.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.getSourceMd5(context, true);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppCompatUpdateManager.getInstance().checkUpdate(context);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (responseListener != null)
                    responseListener.onError(e);
            }
        }, InitResponse.class, context, false);
        initTask.setCancelAble(false);
        // The cloud OAID is read twice, once for the log line and once for the request.
        if (CloudUtils.isCloudPhone()) {//是否为云机状态
            Log.e("lnsdk", "init---云机状态-" + AndroidUtil.getCloudOaid(context));
            initTask.execute(NetMsgHandler.createInitRequest(context, AndroidUtil.getCloudOaid(context), adverExt, channelExtData));
        } else {
            OaidGetterHelper.getOaid(context, new OaidGetterHelper.OaidGetterListener() {
                @Override
                public void callback(String oaid) {
                    // AsyncTask.execute accepts one call per task, so a repeated callback must not
                    // call it again once the task has left the pending state.
                    if (initTask.getStatus() == AsyncTask.Status.PENDING) {

                        initTask.execute(NetMsgHandler.createInitRequest(context, oaid, adverExt, channelExtData));
                    }
                }
            });

        }
        // Started at once, independent of the init task and of the OAID lookup; its listener is
        // null, so its outcome is not reported to the caller.
        final OkHttpAsyncTask systemDataTask = new OkHttpAsyncTask<BaseResponse>(null,
                BaseResponse.class,context,false,OkHttpAsyncTask.InterfaceType.ADV);

        systemDataTask.execute(NetMsgHandler.createGetIPv6Request(context));
    }

    /**
     * 初始化，并开启loading界面
     *
     * @param context
     * @param responseListener
     */
    public void initWithLoadingUi(final Context context, final String adverExt, final String channelExtData, final IResponse<InitResult> responseListener) {

        // Same checks and order as init, but each failure also shows a short Toast, so context
        // must be able to display UI. Unlike init, no MD5 is computed before validation.
        if (StringUtils.isEmpty(FusionSdkContext.fusionAppKey)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPSECRET));
            Toast.makeText(context, Constant.Message.INIT_NO_APPSECRET_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionAppId)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPID));
            Toast.makeText(context, Constant.Message.INIT_NO_APPID_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_AD));
            Toast.makeText(context, Constant.Message.INIT_NO_AD_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionAdVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_ADVERSION));
            Toast.makeText(context, Constant.Message.INIT_NO_ADVERSION_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }
        final OkHttpAsyncTask initTask = new OkHttpAsyncTask<InitResponse>(new IResponse<InitResponse>() {
            @Override
            public void onStart() {
                if (responseListener != null)
                    responseListener.onStart();
            }

            @Override
            public void onComplete(InitResponse t) {
                FusionSdkContext.initResult = InitResult.parse(t);
                if (responseListener != null)
                    responseListener.onComplete(FusionSdkContext.initResult);
                CollectInfoManager.getInstance().uploadBugInfo(context);

                final Handler mainHandler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.getSourceMd5(context, true);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppCompatUpdateManager.getInstance().checkUpdate(context);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (responseListener != null)
                    responseListener.onError(e);
            }
        }, InitResponse.class, context, true);
        // This variant builds its task with true and marks it cancelable, the two differences from
        // init's task setup.
        initTask.setCancelAble(true);
        if (CloudUtils.isCloudPhone()) {//是否为云机状态
            Log.e("lnsdk", "initWithLoadingUi---云机状态-" + AndroidUtil.getCloudOaid(context));
            initTask.execute(NetMsgHandler.createInitRequest(context, AndroidUtil.getCloudOaid(context), adverExt, channelExtData));
        } else {
            OaidGetterHelper.getOaid(context, new OaidGetterHelper.OaidGetterListener() {
                @Override
                public void callback(String oaid) {
                    // Same one-execute guard as in init: a repeated OAID callback is dropped once
                    // the task has left PENDING.
                    if (initTask.getStatus() == AsyncTask.Status.PENDING) {
                        initTask.execute(NetMsgHandler.createInitRequest(context, oaid, adverExt, channelExtData));
                    }

                }
            });
        }
        // As in init, the IPv6 request is sent regardless of how the init request turns out.
        final OkHttpAsyncTask systemDataTask = new OkHttpAsyncTask<BaseResponse>(null,
                BaseResponse.class, context,false,OkHttpAsyncTask.InterfaceType.ADV);

        systemDataTask.execute(NetMsgHandler.createGetIPv6Request(context));
    }
}
