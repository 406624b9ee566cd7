package com.valrovan.official.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends game role data and error reports to the platform server.
 * <p>
 * Error reports are first stored in the preferences file {@value #PREF_NAME} (one JSON record per
 * key) and removed once the server took them; records left over (send failed, or a report
 * arrived while another one was on its way) go out with the next {@link #uploadBugInfo}, which
 * InitialManager calls after every successful init.
 */
public class CollectInfoManager {

    static final String PREF_NAME = "valrovan_error_log";
    private static final String KEY_MSG = "errorInfo";
    private static final String KEY_TIME = "time";
    private static final String KEY_NETWORK = "networkType";
    /** The report endpoint; errors about it are never reported (that would loop). */
    private static final String REPORT_PATH = "/V5/report/bug";
    /** At most this many records are kept; later ones are dropped until some are sent. */
    private static final int MAX_RECORDS = 50;

    private static CollectInfoManager sInstance;

    /** Keys of the reports on their way; while one is out new reports are stored only. */
    private final Set<String> mSending = new HashSet<String>();
    private int mKeySeq;

    private CollectInfoManager() {
    }

    public static synchronized CollectInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new CollectInfoManager();
        }
        return sInstance;
    }

    /**
     * Sends the role data (create role, level up, enter server ...) to the server.
     *
     * @param rspListener may be null; before a successful init it gets onError(-104)
     */
    public void collectGameRoleInfo(Context context, GameRoleBean roleInfo,
            final IResponse<BaseResponse> rspListener) {
        if (!ValroVanContext.isInitSucc()) {
            if (rspListener != null) {
                rspListener.onError(new ValroVanException(-104, Constant.Message.INIT_NULL));
            }
            return;
        }
        if (roleInfo == null) {
            if (rspListener != null) {
                rspListener.onError(new ValroVanException(-102, "角色信息为空"));
            }
            return;
        }
        IResponse<BaseResponse> listener = new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
                if (rspListener != null) {
                    rspListener.onStart();
                }
            }

            @Override
            public void onComplete(BaseResponse response) {
                if (rspListener != null) {
                    rspListener.onComplete(response);
                }
            }

            @Override
            public void onError(ValroVanException e) {
                if (rspListener != null) {
                    rspListener.onError(e);
                }
            }
        };
        OkHttpAsyncTask<BaseResponse> task =
                new OkHttpAsyncTask<BaseResponse>(listener, BaseResponse.class, context);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createCollectRoleRequest(context, roleInfo));
    }

    /**
     * Stores an error report and sends it.
     * <p>
     * The report is kept when {@code force} is true, or when init succeeded with full logging
     * (initResultBean.is_all_log, server is_log "2"); otherwise it is dropped. Reports about the
     * report endpoint itself are dropped, so a failing report cannot start another one.
     *
     * @param errorInfo   the error text
     * @param time        when it happened, milliseconds as text
     * @param networkType network type as text (AndroidUtil.getNetWorkType)
     * @param force       report even when full logging is off
     */
    public void saveBugInfo(Context context, String errorInfo, String time, String networkType,
            boolean force) {
        if (context == null) {
            return;
        }
        boolean allLog = ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.is_all_log;
        if (!force && !allLog) {
            return;
        }
        if (errorInfo != null && errorInfo.contains(REPORT_PATH)) {
            return;
        }
        if (time == null) {
            time = String.valueOf(System.currentTimeMillis());
        }
        SharedPreferences prefs = prefs(context);
        if (prefs.getAll().size() >= MAX_RECORDS) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put(KEY_MSG, errorInfo == null ? "" : errorInfo);
            record.put(KEY_TIME, time);
            record.put(KEY_NETWORK, networkType == null ? "" : networkType);
        } catch (JSONException e) {
            return;
        }
        String key = newKey(time);
        prefs.edit().putString(key, record.toString()).apply();
        // Only sent at once when no other report is out and init succeeded (the request needs
        // the init's access token); otherwise it waits for uploadBugInfo.
        if (sendingCount() == 0 && ValroVanContext.isInitSucc()) {
            send(context, key, record);
        }
    }

    /** Sends every stored report; each one is removed once the server took it. */
    public void uploadBugInfo(Context context) {
        if (context == null || !ValroVanContext.isInitSucc()) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        List<String> keys = new ArrayList<String>();
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            JSONObject record = null;
            if (value instanceof String) {
                try {
                    record = new JSONObject((String) value);
                } catch (JSONException e) {
                    record = null;
                }
            }
            if (record == null) {
                // Not a readable record: drop it so it does not stay forever.
                prefs.edit().remove(entry.getKey()).apply();
                continue;
            }
            keys.add(entry.getKey());
            records.add(record);
        }
        for (int i = 0; i < keys.size(); i++) {
            send(context, keys.get(i), records.get(i));
        }
    }

    private void send(Context context, final String key, JSONObject record) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        IResponse<BaseResponse> listener = new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(BaseResponse response) {
                sent(key);
                prefs(appContext).edit().remove(key).apply();
            }

            @Override
            public void onError(ValroVanException e) {
                // Kept for the next uploadBugInfo.
                sent(key);
            }
        };
        synchronized (mSending) {
            if (!mSending.add(key)) {
                return; // already on its way
            }
        }
        try {
            OkHttpAsyncTask<BaseResponse> task =
                    new OkHttpAsyncTask<BaseResponse>(listener, BaseResponse.class, appContext);
            task.setCancelAble(false);
            task.execute(NetMsgHandler.createReportBugRequest(appContext,
                    record.optString(KEY_MSG), record.optString(KEY_TIME),
                    record.optString(KEY_NETWORK)));
        } catch (RuntimeException e) {
            sent(key);
        }
    }

    private int sendingCount() {
        synchronized (mSending) {
            return mSending.size();
        }
    }

    private void sent(String key) {
        synchronized (mSending) {
            mSending.remove(key);
        }
    }

    private synchronized String newKey(String time) {
        mKeySeq++;
        return time + "_" + mKeySeq;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
