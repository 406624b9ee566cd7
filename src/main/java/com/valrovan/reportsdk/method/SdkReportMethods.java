/*
 * Handles the SDK-side report calls and sets the uids that the other report handlers copy from
 * ValroVanReportContext. setUid and setLnUid only write those static fields, so they must run
 * before any report that reads them. isOpenRetry stores the server's retry switch in the shared
 * context, and RetryReport hands resending over to RetryUtil. lnsdkLogin sends one request and, on
 * a nonzero ret or an error, starts a TimerUtil retry loop. The loop's listener stops it on
 * success, or at count 8, when it saves the payload through RetryUtil under ln_login.
 */
package com.valrovan.reportsdk.method;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.reportsdk.dto.IsOpenRetryResponse;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.open.TimerListener;
import com.valrovan.reportsdk.util.RetryUtil;
import com.valrovan.reportsdk.util.TimerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handlers for the SDK-side reports, plus setters for the uids that the other report methods copy
 * from ValroVanReportContext.
 */
public class SdkReportMethods {
    private String TAG = SdkReportMethods.class.getSimpleName();

    /**
     * 安卓端：检测重发功能是否打开
     */
    @ReportMethod(name = "isOpenRetry")
    public void isOpenRetry(Activity activity, String methodName, String jsonString) {
        Log.i(TAG, "isOpenRetry be invoked");
        ReportManager.getInstance().isOpenRetry(activity, jsonString, new IResponse<IsOpenRetryResponse>() {
            @Override
            public void onStart() {
                Log.i(TAG, "isOpenRetry --- onStart");
            }

            @Override
            public void onComplete(IsOpenRetryResponse baseResponse) {
                // The shared switch changes only on completion. On error it keeps its previous
                // value.
                ValroVanReportContext.retry_report_switch = baseResponse.data.getRetry_report_switch();
                Log.i(TAG, "isOpenRetry --- onComplete --- " + baseResponse.data.getRetry_report_switch());
            }

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                Log.i(TAG, "isOpenRetry --- onError");
            }
        });
    }


    /**
     * 安卓端：RetryReport(上报重发)
     */
    @ReportMethod(name = "RetryReport")
    public void RetryReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "RetryReport be invoked");
        // Resending is left entirely to RetryUtil, using the given activity.
        RetryUtil.retryReport(activity);
    }

    /**
     * 安卓端：setLnUid（设置Lniuuid）
     */
    @ReportMethod(name = "setLnUid")
    public void setLnUid(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "setUid be invoked-:" + jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);
        // Only ln_uid changes. fu_uid and ouid keep their current values.
        ValroVanReportContext.ln_uid = jsonObject.getString("ln_uid");
    }

    /**
     * 安卓端：setuid（设置fu_uid、ln_uid、ouid）
     */
    @ReportMethod(name = "setUid")
    public void setUid(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "setUid be invoked-:" + jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);
        // Fields are set in order. If ouid is missing, fu_uid and ln_uid are already updated when
        // getString throws.
        ValroVanReportContext.fu_uid = jsonObject.getString("fu_uid");
        ValroVanReportContext.ln_uid = jsonObject.getString("ln_uid");
        ValroVanReportContext.ouid = jsonObject.getString("ouid");
    }

    /**
     * 安卓端：activate(激活上报)
     */
    @ReportMethod(name = "activate")
    public void activateReport(Activity activity, String methodName, String jsonString) {
        Log.i(TAG, "activate be invoked");
        JSONArray array = new JSONArray();
        // An empty array is passed. Nothing from jsonString is used.
        ReportManager.getInstance().activateReport(activity, array);
    }


    /**
     * 安卓端：sdkOnline(在线上报)，此处只记录日志
     */
    @ReportMethod(name = "sdkOnline")
    public void sdkOnlineReport(final Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "sdkOnline be invoked");
        // The object gets the shared uids but is only logged, never sent. The periodic online
        // report comes from the enter_game listener in clientEvent.
        JSONObject jsonObject = new JSONObject(jsonString);
        jsonObject.put("fu_uid", ValroVanReportContext.fu_uid);
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        Log.i(TAG, jsonObject.toString());
    }


    /**
     * 安卓端：lnsdkLogin
     * 上报失败时按定时器重试，第 8 次仍未成功则保存以待重发
     */
    @ReportMethod(name = "lnsdkLogin")
    public void lnsdkLoginReport(final Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "lnsdkLogin be invoked");
        JSONObject jsonObject = new JSONObject(jsonString);
        final JSONArray data = new JSONArray();
        // The caller's object is the sole element and is sent as-is, with no uids added.
        data.put(jsonObject);
        Log.e(TAG, "lnsdkLogin-" + data.toString());

        // The timer is given the same data array that the first request sends, and that array is
        // saved when retries run out.
        final TimerUtil timerUtil = new TimerUtil(activity, "lnsdkLogin", data);
        timerUtil.setDelay(0L);
        timerUtil.setDelayTime(1000L);
        // This listener only takes effect once startRecycle is called from the response callbacks
        // below. A first-time success never starts the timer.
        timerUtil.setTimerListener(new TimerListener.OnTimerListener() {
            @Override
            public void onRetrySuccess(int currentCount, int code) {
                // For example, a call at count 3 with code 0 cancels the timer and clears the
                // flags. A call at count 8 with a nonzero code cancels and also saves the payload
                // for later resending.
                if (currentCount <= 8 && code == 0) {
                    timerUtil.cancel();
                    ValroVanReportContext.isLnLoginRetrying = false;
                    // Every terminal path clears request_md5 together with the retrying flag.
                    ValroVanReportContext.request_md5 = "";
                } else if (currentCount == 8){
                    timerUtil.cancel();
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                    RetryUtil.saveReportValue(activity, "ln_login", data.toString());
                }
            }

            @Override
            public void onRetryFailure(int currentCount) {
                // Failures before count 8 do nothing, so the timer keeps running. At 8 the payload
                // is saved under ln_login and the flags are cleared.
                if (currentCount == 8) {
                    timerUtil.cancel();
                    RetryUtil.saveReportValue(activity, "ln_login", data.toString());
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                }
            }
        });

        ReportManager.getInstance().lnsdkLoginReport(false, activity, data, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
                Log.e(TAG, "lnsdkLogin-onStart");
            }

            @Override
            public void onComplete(BaseResponse baseResponse) {
                Log.e(TAG, "lnsdkLogin-onStart-" + baseResponse.ret);
                // A nonzero ret counts as failure and starts the retry loop. ret 0 stops any timer
                // and resets the retry state.
                if (baseResponse.ret != 0) {
                    timerUtil.startRecycle();
                    ValroVanReportContext.isLnLoginRetrying = true;
                }else {
                    timerUtil.cancel();
                    ValroVanReportContext.isLnLoginRetrying = false;
                    ValroVanReportContext.request_md5 = "";
                }
            }

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                // errorInfo may be null, and only the log line is guarded. The retry loop starts
                // either way.
                if (errorInfo != null) {
                    Log.e(TAG, "lnsdkLogin-onError-" + errorInfo.toString());
                }
                timerUtil.startRecycle();
                ValroVanReportContext.isLnLoginRetrying = true;
            }
        });
    }


    /**
     * 安卓端：fusionLogin（融合登录）
     */
    @ReportMethod(name = "fusionLogin")
    public void fusionLoginReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "fusionLogin be invoked");
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray array = new JSONArray();
        array.put(jsonObject);
        // The payload is forwarded unchanged, with no uids taken from the shared context.
        ReportManager.getInstance().fusionLoginReport(activity, array);
    }

    /**
     * 安卓端：sdkCert(SDK认证，cert_type 为 1)
     */
    @ReportMethod(name = "sdkCert")
    public void sdkCertReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "sdkCert be invoked");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        jsonObject.put("ln_uid", ValroVanReportContext.ln_uid);
        // cert_type 1 marks SDK certification, and gameCert sends 2 with the same shape.
        jsonObject.put("cert_type", 1);
        Log.i(TAG, "sdkCert-" + jsonObject.toString());
        array.put(jsonObject);
        ReportManager.getInstance().sdkCertReport(activity, array);
    }


    /**
     * 安卓端：browsePopup（飘窗弹出时）
     */
    @ReportMethod(name = "browsePopup")
    public void browsePopupReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "browsePopup be invoked");
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray array = new JSONArray();
        // The caller's object is wrapped as-is in a one-element array.
        array.put(jsonObject);
        ReportManager.getInstance().browsePopupReport(activity, array);
    }

    /**
     * 安卓端：clickPopup（点击飘窗时）
     */
    @ReportMethod(name = "clickPopup")
    public void clickPopupReport(Activity activity, String methodName, String jsonString) throws JSONException {
        Log.i(TAG, "clickPopup be invoked");
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray array = new JSONArray();
        // As with browsePopup, nothing is added to the caller's object before it is sent.
        array.put(jsonObject);
        ReportManager.getInstance().clickPopupReport(activity, array);
    }
}
