/*
 * Queues error reports in a local preference store and later sends them to the server. It also
 * sends game-role details on request. saveBugInfo writes each report as a JSON string keyed by its
 * time value. uploadBugInfo reads every stored string back, sends one request per entry through
 * OkHttpAsyncTask, and deletes an entry only when its request completes. Both steps do nothing
 * unless FusionSdkContext reports a successful init and its init result enables full logging, so
 * reports made while that is off are never kept. collectGameRoleInfo is separate from the queue
 * and forwards its callbacks to the caller's listener.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectInfoManager {

    /**
     * JSON field names of a stored report. uploadBugInfo reads the same names back as string
     * literals, so renaming one here stops queued entries from parsing.
     */
    private static final String KEY_MSG = "errorInfo";
    private static final String KEY_TIME = "time";
    private static final String KEY_NETWORK = "networkType";
    private static CollectInfoManager sInstance;

    private CollectInfoManager() {
    }

    /**
     * Creates the single instance on first use; synchronized so concurrent first calls share one
     * object.
     */
    public synchronized static CollectInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new CollectInfoManager();
        }
        return sInstance;
    }

    /**
     * 保存出错信息
     *
     * @param context
     */
    public void saveBugInfo(Context context, String errorInfo, String time, String networkType) {
        if (!FusionSdkContext.isInitSucc()) {
            return;
        }
        if (!FusionSdkContext.initResult.isAllLog()) {
            return;
        }
        // The store name must match the one uploadBugInfo reads from, or saved reports are never
        // found.
        PreferencesHelper pHelper = new PreferencesHelper(context, "fusion_error_log");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(KEY_MSG, errorInfo);
            jsonObj.put(KEY_TIME, time);
            jsonObj.put(KEY_NETWORK, networkType);
            // The time string is the key, so two reports with the same time leave only the later
            // one. The JSON also carries the time so the upload callback can find the key to
            // remove.
            pHelper.setString(time, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传序列化到本地等待上传的错误日志
     *
     * @param context
     */
    public void uploadBugInfo(final Context context) {
        try {
            if (!FusionSdkContext.isInitSucc()) {
                return;
            }
            if (!FusionSdkContext.initResult.isAllLog()) {
                return;
            }
            final PreferencesHelper pHelper = new PreferencesHelper(context, "fusion_error_log");
            //所有未上传的字符串
            for (Iterator iterator = pHelper.getAll().values().iterator(); iterator.hasNext(); ) {
                String json = (String) iterator.next();
                final JSONObject jsonObj = new JSONObject(json);
                IResponse<BaseResponse> responseIResponse = new IResponse<BaseResponse>() {
                    @Override
                    public void onStart() {

                    }

                    // Removal depends only on the request completing, not on the response content.
                    // On error the entry stays and is sent again on the next upload.
                    @Override
                    public void onComplete(BaseResponse response) {
                        //上传成功后删除本地记录
                        try {
                            pHelper.removeKey(jsonObj.getString("time"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {

                    }
                };
                // Each entry gets its own task and callback, so each completion removes only its
                // own key.
                OkHttpAsyncTask<BaseResponse> okHttpAsyncTask =
                        new OkHttpAsyncTask<>(responseIResponse, BaseResponse.class, context, false);
                okHttpAsyncTask.setCancelAble(false);
                // An entry missing any of the three fields throws JSONException here and stops the
                // loop like a parse failure.
                okHttpAsyncTask.execute(NetMsgHandler
                        .createReportBugRequest(context, jsonObj.getString("time"), jsonObj.getString("networkType"), jsonObj.getString("errorInfo")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void collectGameRoleInfo(Context context, final GameRoleBean roleInfo, final String adverExt, final String channelExtData, final IResponse<BaseResponse> rspListener) {
        // Without init, the listener (if one was given) gets error code -104 and no request is
        // sent.
        if (!FusionSdkContext.isInitSucc()) {
            if (null != rspListener) {
                rspListener.onError(new ValroVanFusionException(-104, "sdk\u5c1a\u672a\u521d\u59cb\u5316"));
            }
            return;
        }
        // The wrapper lets rspListener be null: each callback is forwarded only when a listener
        // was given.
        IResponse<BaseResponse> iResponse = new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
                if (null != rspListener) {
                    rspListener.onStart();
                }
            }

            @Override
            public void onComplete(BaseResponse rsp) {
                if (null != rspListener) {
                    rspListener.onComplete(rsp);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (null != rspListener) {
                    rspListener.onError(e);
                }
            }
        };
        OkHttpAsyncTask<BaseResponse> okHttpAsyncTask
                = new OkHttpAsyncTask<>(iResponse, BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        // roleInfo must be non-null. Its fields go to the request builder in this fixed positional
        // order, followed by the two extension strings.
        okHttpAsyncTask.execute(NetMsgHandler.createCollectRoleRequest(roleInfo.getuId(), roleInfo.getBalance(),
                roleInfo.getChannel(), roleInfo.getLevel(), roleInfo.getMount(),
                roleInfo.getPartyname(), roleInfo.getRoleid(), roleInfo.getRolename(), roleInfo.getServer_id(),
                roleInfo.getSex(), roleInfo.getSword(), roleInfo.getType(), roleInfo.getVip(), adverExt, channelExtData));
    }

}
