/*
 * Keeps report events that failed to send in the "report_msg" store, as lists of JSON strings
 * under the keys ln_login, fusion_login and create_role, and replays them. retryReport reads all
 * three lists. Each stored login is sent on its own, staggered and retried through a TimerUtil,
 * while the fusion logins go out together in one array and each create-role entry is sent
 * separately. State is shared through ValroVanReportContext: isLnLoginRetrying is set while a
 * login retry runs. Once every stored login has settled, setLnLoginReport clears that flag and
 * request_md5, then writes back only the logins that still failed.
 */
package com.valrovan.reportsdk.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.open.TimerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetryUtil {
    private static String TAG = "RetryUtil";
    private boolean isSuccess = false;

    /**
     * Returns true when the stored request digest is empty or differs from requestMd5. It is false
     * only for a non-empty, equal value, for example stored "ab" checked against "ab".
     */
    public static boolean isSameMd5(String requestMd5) {
        return ValroVanReportContext.request_md5.isEmpty() || ValroVanReportContext.request_md5.equals("") || !ValroVanReportContext.request_md5.equals(requestMd5);
    }

    public static void saveReportValue(Context context, String key, String value) {
        // Only the outer '[' and ']' are removed; brackets inside the value are kept. A one-element
        // array "[{..}]" is stored as "{..}".
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1);
        }
        Log.e(TAG, "单个存储-value-" + value);
        SPUtil spHelper = new SPUtil(context, "report_msg");
        List<String> reportList = new ArrayList();
        // The empty list above is replaced by the stored list for this key, and the new value is
        // appended, so repeated saves accumulate.
        reportList = spHelper.getDataList(key, String.class);
        reportList.add(value);
        spHelper.setDataList(key, reportList);
        Log.i(TAG, "存储未成功上报事件-" + key + "/" + value);
        Log.i(TAG, "存储未成功上报事件列表-" + reportList.size());
    }

    public static void saveReportList(Context context, String key, List<String> value) {
        Log.e(TAG, "数组存储-value-" + value.toString());
        SPUtil spHelper = new SPUtil(context, "report_msg");
        List<String> reportList = new ArrayList();
        // Appends the whole batch to what is already stored, keeping duplicates.
        reportList = spHelper.getDataList(key, String.class);
        reportList.addAll(value);
        spHelper.setDataList(key, reportList);
        Log.i(TAG, "存储未成功上报事件-" + key + "/" + reportList.toString());
        Log.i(TAG, "存储未成功上报事件列表-" + reportList.size());
    }

    public static void removeValue(Context context, String key) {
        new SPUtil(context, "report_msg").removeValue(key);
        Log.i(TAG, "删除存储未成功上报事件-" + key);
    }

    public static void retryReport(Context context) throws JSONException {
        SPUtil spHelper = new SPUtil(context, "report_msg");
        List<String> lnLoginDataList = new ArrayList<>();
        List<String> fusionLoginDataList = new ArrayList<>();
        List<String> createRoleDataList = new ArrayList<>();

        // These replace the empty lists above with whatever is stored under each key.
        lnLoginDataList = spHelper.getDataList("ln_login", String.class);
        fusionLoginDataList = spHelper.getDataList("fusion_login", String.class);
        createRoleDataList = spHelper.getDataList("create_role", String.class);

        JSONArray fusionLoginArray = new JSONArray();
        // The login retries only schedule work and return at once, so the fusion and create-role
        // reports below go out without waiting for them.
        if (lnLoginDataList.size() > 0) {
            retryLnLoginMethod(context, "ln_login", lnLoginDataList);
        }
        Log.i(TAG, "获取本地未上报的融合登录事件-");
        // All stored entries are collected and reported once as a single array.
        for (int i = 0; i < fusionLoginDataList.size(); i++) {
            Log.i(TAG, "获取本地未上报的融合登录事件-" + fusionLoginDataList.get(i));
            // Each stored string must parse as a JSON object. One that does not throws
            // JSONException out of this method and skips every later step.
            JSONObject fusionLoginInfo = new JSONObject(fusionLoginDataList.get(i));
            fusionLoginArray.put(fusionLoginInfo);
            Log.e(TAG, "fusionLogin-" + fusionLoginArray.toString());
        }
        if (fusionLoginArray.length() > 0) {
            ReportManager.getInstance().fusionLoginReport(context, fusionLoginArray);
        }

        Log.i(TAG, "获取本地未上报的创角事件-");
        // The i-th create_role string is used as a field name in the i-th stored login, and that
        // field's array is what gets reported. A missing field, or fewer logins than create-role
        // entries, throws out of the method.
        for (int i = 0; i < createRoleDataList.size(); i++) {
            Log.i(TAG, "获取本地未上报的创角事件-" + createRoleDataList.get(i));
            //获取之前存号信息数据
            JSONObject lnLoginInfo = new JSONObject(lnLoginDataList.get(i));
            //拿到本次创建角色数据
            JSONArray createRoleData = lnLoginInfo.getJSONArray(createRoleDataList.get(i));
            Log.e(TAG, "createRole-" + createRoleData.toString());
            ReportManager.getInstance().clientEventReport(context, "create_role", createRoleData);
        }
    }

    /**
     * Sends each stored login as a one-element array and retries failures with a timer. When every
     * entry has settled, only the failed entries are written back.
     */
    private static void retryLnLoginMethod(Context context, String key, List<String> lnLoginDataList) throws JSONException {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one; every send below is posted through it.
        Handler verifyHandler = new Handler();
        List<String> retryLnLoginDataList = new ArrayList<>();
        // Counts entries that have reached a final outcome, and storage is rewritten once when the
        // count reaches the list size. With three stored logins, the third success or final
        // failure triggers setLnLoginReport.
        AtomicInteger settledCount = new AtomicInteger(0);
        Log.i(TAG, "缓存重试-获取本地未上报的Acme登录事件-" + lnLoginDataList.size() + "/" + lnLoginDataList.toString());
        for (int i = 0; i < lnLoginDataList.size(); i++) {
            Log.i(TAG, "缓存重试-获取本地未上报的Acme登录事件-" + lnLoginDataList.get(i));
            //上报登录
            JSONObject lnLoginInfo = new JSONObject(lnLoginDataList.get(i));
            // Each login is wrapped in its own one-element array, the same one handed to its
            // TimerUtil.
            JSONArray lnLoginArray = new JSONArray("[]");
            lnLoginArray.put(lnLoginInfo);
            Log.e(TAG, "缓存重试-lnsdkLogin-" + lnLoginArray.toString());
            // Keeps the form that saveReportValue stores.
            String loginInfo = lnLoginDataList.get(i);

            int finalI = i;
            TimerUtil timerUtil = new TimerUtil(context, "lnsdkLogin", lnLoginArray);
            timerUtil.setDelay(0L);
            timerUtil.setDelayTime(1000L);
            int loginDataSize = lnLoginDataList.size() - 1;
            Log.i(TAG, "缓存重试i-" + i + "/" + loginDataSize);
            timerUtil.setTimerListener(new TimerListener.OnTimerListener() {
                @Override
                public void onRetrySuccess(int currentNum, int count) {
                    // With count 0 and currentNum at most 8, the entry counts as sent. Otherwise
                    // only currentNum 8 settles it as failed, and earlier calls with a non-zero
                    // count leave the entry unsettled.
                    if (currentNum <= 8 && count == 0) {
                        if (timerUtil != null) {
                            timerUtil.cancel();
                        }
                        // Storage is rewritten once every entry has settled.
                        if (settledCount.incrementAndGet() >= lnLoginDataList.size()) {
                            setLnLoginReport(context, retryLnLoginDataList);
                        }
                    } else if (currentNum == 8) {
                        //请求失败
                        if (timerUtil != null) {
                            timerUtil.cancel();
                        }
                        retryLnLoginDataList.add(loginInfo);
                        if (settledCount.incrementAndGet() >= lnLoginDataList.size()) {
                            setLnLoginReport(context, retryLnLoginDataList);
                        }
                    }
                }

                @Override
                public void onRetryFailure(int currentNum) {
                    // Failure callbacks settle the entry only at currentNum 8; earlier ones are
                    // ignored here.
                    if (currentNum == 8) {
                        if (timerUtil != null) {
                            timerUtil.cancel();
                        }
                        retryLnLoginDataList.add(loginInfo);
                        Log.i(TAG, "缓存重试-添加缓存失败的数据-" + loginInfo + "/" + retryLnLoginDataList.size() + "/" + finalI + "/" + loginDataSize);
                        if (settledCount.incrementAndGet() >= lnLoginDataList.size()) {
                            setLnLoginReport(context, retryLnLoginDataList);
                        }
                    }
                }
            });
            // Posted i * 1000 ms later, so sends are staggered: entry 0 at once, entry 2 after
            // 2000 ms.
            verifyHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "缓存重试-" + lnLoginArray.toString());
                    ReportManager.getInstance().lnsdkLoginReport(true, context, lnLoginArray, new IResponse<BaseResponse>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(BaseResponse response) {
                            Log.e(TAG, "缓存重试-lnsdkLogin-onStart-" + response.ret);
                            // A non-zero ret starts the timer's retry cycle instead of settling
                            // the entry, and the listener above then decides its outcome.
                            if (response.ret != 0) {
                                if (timerUtil != null) {
                                    timerUtil.startRecycle();
                                }
                                ValroVanReportContext.isLnLoginRetrying = true;
                            } else {
                                if (timerUtil != null) {
                                    timerUtil.cancel();
                                }
                                // An immediate success settles the entry without adding to the
                                // failed list.
                                if (settledCount.incrementAndGet() >= lnLoginDataList.size()) {
                                    setLnLoginReport(context, retryLnLoginDataList);
                                }
                            }
                        }

                        @Override
                        public void onError(Pair<Integer, String> error) {
                            Log.e(TAG, "缓存重试-lnsdkLogin-onError-" + error);
                            if (timerUtil != null) {
                                // A transport error is handled like a non-zero ret: the timer
                                // takes over and the shared retrying flag is set.
                                timerUtil.startRecycle();
                            }
                            ValroVanReportContext.isLnLoginRetrying = true;
                        }
                    });
                }
            }, i * 1000);
        }

    }

    public static void setLnLoginReport(Context context, List<String> retryLnLoginDataList) {
        // Runs once all logins have settled and clears the retrying flag. The stored ln_login list
        // is removed before the failures are saved, since saveReportList appends to what is stored
        // and the settled logins would otherwise remain.
        ValroVanReportContext.isLnLoginRetrying = false;
        // Clearing the digest makes isSameMd5 return true for any request until it is set again.
        ValroVanReportContext.request_md5 = "";
        //删除本地登录记录数据
        removeValue(context, "ln_login");
        //将重试失败的登录数据重新存储
        saveReportList(context, "ln_login", retryLnLoginDataList);
        Log.e(TAG, "缓存重试-最后一轮轮询-" + retryLnLoginDataList.size() + "/" + retryLnLoginDataList.toString());
    }

}
