/*
 * Sends one-way analytics reports through a process-wide singleton: each public method turns the
 * caller's kv JSON array into a BaseRequest with a matching NetMsgHandler factory and executes it
 * on a fresh OkHttpAsyncTask. Most methods send only when RetryUtil.isSameMd5 returns true for the
 * request's kv sign content, then record that content; a false result only logs.
 * finishRoleNoviceReport, sdkOnlineReport, clearCacheReport and gameLoadReport skip that check,
 * isOpenRetry skips it and leaves request_md5 alone, and lnsdkLoginReport adds two bypass
 * conditions. Only isOpenRetry and lnsdkLoginReport give the task a callback; every other method
 * passes null.
 */
package com.valrovan.reportsdk.manager;

import android.content.Context;
import android.util.Log;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.reportsdk.dto.IsOpenRetryResponse;
import com.valrovan.reportsdk.oknet.NetMsgHandler;
import com.valrovan.reportsdk.oknet.OkHttpAsyncTask;
import com.valrovan.reportsdk.util.RetryUtil;

import org.json.JSONArray;

/**
 * Entry point for all report requests. Every method builds its request with NetMsgHandler and
 * sends it through a non-cancelable OkHttpAsyncTask. When a request is sent, its sign content is
 * stored in ValroVanReportContext.request_md5. That one field is shared by every report type, so it
 * holds the sign content of the most recently sent report, whatever its kind.
 */
public class ReportManager {
    /**
     * Tag for every log line in this class; all messages, including the normal send path, go out
     * at error level through Log.e.
     */
    private static String TAG = "ReportManager";

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a reference to a partly constructed instance.
     */
    private static volatile ReportManager sInstance = null;
    private ReportManager(){}

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance. The instance has no fields of its own; the shared duplicate
     * state lives in ValroVanReportContext.
     */
    public static ReportManager getInstance(){
        if (sInstance==null){
            synchronized (ReportManager.class) {
                if (sInstance==null){
                    sInstance = new ReportManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 通用事件上报接口
     */
    public void clientEventReport(Context context,String key, JSONArray kv) {
        // A new task is made on every call; the null first argument means no callback is notified,
        // and the reply is parsed as BaseResponse.
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        BaseRequest baseRequest = NetMsgHandler.clientEventReport(context, key, kv);
        // The name reads backwards: a true result takes the branch the log marks as non-duplicate
        // parameters, so true means send and false means drop.
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"研发-通用上报接口-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
            // The request executed here is built a second time from the same context, key and kv,
            // rather than reusing baseRequest; request_md5 below stores the sign content of the
            // first build.
            okHttpAsyncTask.execute(NetMsgHandler.clientEventReport(context, key, kv));
            // Written right after execute starts the task, so it marks a request that was sent,
            // not one that succeeded; a dropped call leaves the earlier value unchanged.
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"研发-通用上报接口-使用相同请求参数，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 创角界面上报接口
     */
    public void roleCreatePageReport(Context context,JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Same gate as clientEventReport, but there is no key argument; the event kind comes from
        // NetMsgHandler.roleCreatePageReport.
        BaseRequest baseRequest = NetMsgHandler.roleCreatePageReport(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"研发-创角接口-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.roleCreatePageReport(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"研发-创角接口-使用相同请求参数，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 初始化及加载资源上报接口
     */
    public void initializeReport(Context context,JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Same check-then-send pattern; only the builder and the log label change.
        BaseRequest baseRequest = NetMsgHandler.initializeReport(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"研发-初始化及加载资源-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.initializeReport(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"研发-初始化及加载资源-使用相同请求参数，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 选服页上报接口
     */
    public void selectServerReport(Context context,JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Same check-then-send pattern, built by NetMsgHandler.selectServerReport.
        BaseRequest baseRequest = NetMsgHandler.selectServerReport(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"研发-选服页上报-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.selectServerReport(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"研发-选服页上报-使用相同请求参数，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 完成选服上报接口
     */
    public void finishServerReport(Context context,JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Same check-then-send pattern, built by NetMsgHandler.finishServerReport.
        BaseRequest baseRequest = NetMsgHandler.finishServerReport(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"研发-完成选服上报-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.finishServerReport(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"研发-完成选服上报-使用相同请求参数，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 实名认证上报接口
     */
    public void gameCertReport(Context context,JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Builds with the same NetMsgHandler.certReport as sdkCertReport, so for equal kv both
        // methods send identical requests and differ only in their log labels.
        BaseRequest baseRequest = NetMsgHandler.certReport(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"研发-实名认证上报-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.certReport(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"研发-实名认证上报-使用相同请求参数，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 进入游戏主界面上报接口
     */
    public void enterGameReport(Context context,JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Same check-then-send pattern, built by NetMsgHandler.enterGameReport.
        BaseRequest baseRequest = NetMsgHandler.enterGameReport(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"研发-进入游戏主界面上报-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.enterGameReport(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"研发-进入游戏主界面上报-使用相同请求参数，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 完成新手流程上报接口
     */
    public void finishRoleNoviceReport(Context context,JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // No duplicate check: every call sends, and the log line reporting non-duplicate
        // parameters is printed unconditionally.
        BaseRequest baseRequest = NetMsgHandler.finishRoleNovice(context, kv);
        Log.e(TAG,"完成新手流程上报-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
        // Unlike the gated methods, the exact baseRequest whose sign content is recorded below is
        // the one executed.
        okHttpAsyncTask.execute(baseRequest);
        ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
    }

    /**
     * 查询是否开启补发功能接口
     */
    public void isOpenRetry(Context context, String appId, IResponse<IsOpenRetryResponse> response) {
        // The caller's callback receives the parsed IsOpenRetryResponse. Nothing here is checked
        // with RetryUtil and request_md5 is not written, so the query never replaces the sign
        // content kept for the report methods.
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(response, IsOpenRetryResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        NetMsgHandler.isOpenRetryRequest(context, appId);
        okHttpAsyncTask.execute(NetMsgHandler.isOpenRetryRequest(context, appId));
    }

    /**
     * 激活上报
     */
    public void activateReport(Context context, JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Same check-then-send pattern, built by NetMsgHandler.activateReportRequest.
        BaseRequest baseRequest = NetMsgHandler.activateReportRequest(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"sdk-激活上报接口-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.activateReportRequest(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"sdk-激活上报接口-使用相同请求参数，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 用户在线上报
     */
    public void sdkOnlineReport(Context context, JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Every call sends; the log mentions an interval longer than one second, but no timing is
        // checked in this method.
        BaseRequest baseRequest = NetMsgHandler.createSdkOnlineReport(context, kv);
        Log.e(TAG,"sdk-用户在线上报-时间间隔长于1s，可以进行请求-"+baseRequest.getKvSignContent());
        okHttpAsyncTask.execute(NetMsgHandler.createSdkOnlineReport(context, kv));
        // Still overwrites request_md5 even though no check was made, so the last online report's
        // sign content replaces that of whatever report came before it.
        ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
    }

    /**
     * 乐牛SDK账号登录上报
     */
    public void lnsdkLoginReport(boolean isRetry, Context context, JSONArray kv, IResponse<BaseResponse> baseResponseIResponse) {
        // The caller's callback gets the parsed BaseResponse only on branches that call execute;
        // when the request is dropped the task is never run and the callback is never invoked, so
        // callers waiting on it receive no signal at all.
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(baseResponseIResponse, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        BaseRequest baseRequest = NetMsgHandler.createLnSdkLoginRequest(context, kv);
        // A true result sends at once, ignoring isRetry and isLnLoginRetrying.
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"sdk-乐牛SDK账号登录上报-非相同请求参数md5，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.createLnSdkLoginRequest(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else{
            // When isSameMd5 returns false, the login report is still sent in two cases: the call
            // comes from the retry path (isRetry true), or ValroVanReportContext.isLnLoginRetrying is
            // set while an ordinary call arrives. Only a repeat with neither flag is dropped.
            if (isRetry){
                Log.e(TAG,"sdk-乐牛SDK账号登录上报-使用相同请求参数md5-重试机制发起请求，可以进行请求"+baseRequest.getKvSignContent());
                okHttpAsyncTask.execute(NetMsgHandler.createLnSdkLoginRequest(context, kv));
                ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
            }else {
                // This class only reads isLnLoginRetrying and never sets it. It is checked only
                // after isRetry, so a call marked as a retry is sent whatever the flag holds.
                if (ValroVanReportContext.isLnLoginRetrying){
                    Log.e(TAG,"sdk-乐牛SDK账号登录上报-使用相同请求参数md5-非重试机制发起请求但处于重试机制进行中，可以进行请求"+baseRequest.getKvSignContent());
                    okHttpAsyncTask.execute(NetMsgHandler.createLnSdkLoginRequest(context, kv));
                    ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
                }else{
                    // The log line includes both flags, which were both false here, to show why
                    // the repeat was dropped.
                    Log.e(TAG,"sdk-乐牛SDK账号登录上报-使用相同请求参数md5-重试机制不在进行中，判断为重复，不进行请求"+baseRequest.getKvSignContent()+"/"+isRetry+"/"+ValroVanReportContext.isLnLoginRetrying);
                }
            }
        }
    }

    /**
     * 融合账号登录上报
     */
    public void fusionLoginReport(Context context, JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Unlike lnsdkLoginReport there is no retry bypass and no callback, so a repeat that fails
        // the check is always dropped.
        BaseRequest baseRequest = NetMsgHandler.createFusionSdkLoginRequest(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"sdk-融合SDK账号登录上报-非相同请求参数md5，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.createFusionSdkLoginRequest(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"sdk-融合SDK账号登录上报-使用相同请求参数md5，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 融合SDK拍脸图浏览上报
     */
    public void browsePopupReport(Context context, JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Same check-then-send pattern, built by NetMsgHandler.createBrowsePopupReport.
        BaseRequest baseRequest = NetMsgHandler.createBrowsePopupReport(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"sdk-融合SDK拍脸图浏览上报-非相同请求参数md5，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.createBrowsePopupReport(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"sdk-融合SDK拍脸图浏览上报-使用相同请求参数md5，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 融合SDK拍脸图点击上报
     */
    public void clickPopupReport(Context context, JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Same check-then-send pattern, built by NetMsgHandler.createClickPopupReport.
        BaseRequest baseRequest = NetMsgHandler.createClickPopupReport(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"sdk-融合SDK拍脸图点击上报-非相同请求参数md5，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.createClickPopupReport(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"sdk-融合SDK拍脸图点击上报-使用相同请求参数md5，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * sdk实名认证上报
     */
    public void sdkCertReport(Context context,JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Same request as gameCertReport, sent only when the check returns true.
        BaseRequest baseRequest = NetMsgHandler.certReport(context, kv);
        if (RetryUtil.isSameMd5(baseRequest.getKvSignContent())){
            Log.e(TAG,"sdk-实名认证上报-非相同请求参数md5，可以进行请求-"+baseRequest.getKvSignContent());
            okHttpAsyncTask.execute(NetMsgHandler.certReport(context, kv));
            ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
        }else {
            Log.e(TAG,"sdk-实名认证上报-使用相同请求参数md5，不进行请求"+baseRequest.getKvSignContent());
        }
    }

    /**
     * 清理缓存上报
     */
    public void clearCacheReport(Context context,JSONArray kv) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // No duplicate check: every call executes this exact baseRequest and records its sign
        // content.
        BaseRequest baseRequest = NetMsgHandler.clearCacheReport(context, kv);
        Log.e(TAG,"研发-清理缓存上报-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
        okHttpAsyncTask.execute(baseRequest);
        ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
    }

    /**
     * 游戏加载上报接口
     */
    public void gameLoadReport(Context context,JSONArray kv,String key) {
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // Takes kv before key, the reverse of clientEventReport's order, and builds with
        // NetMsgHandler.gameLoadReport. The call is never checked, so every call sends whatever
        // its log label says.
        BaseRequest baseRequest = NetMsgHandler.gameLoadReport(context, kv,key);
        Log.e(TAG,"研发-实名-登录成功间-非相同请求参数，可以进行请求-"+baseRequest.getKvSignContent());
        okHttpAsyncTask.execute(baseRequest);
        ValroVanReportContext.request_md5 = baseRequest.getKvSignContent();
    }
}
