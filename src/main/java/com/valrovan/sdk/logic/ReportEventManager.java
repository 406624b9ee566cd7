/*
 * Reports a stat event to the server. It combines order and amount data with the app id, key and
 * version from FusionSdkContext and with device identifiers, then posts the result to REPORT_URL
 * through an OkHttpAsyncTask. reportEventLog creates the task first. It then asks OaidGetterHelper
 * for the OAID, and only inside that callback does reportEventRequest build the request and the
 * task run. The server's answer is only logged on success or printed on error, and nothing is
 * returned to the caller.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oaid.OaidGetterHelper;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.AndroidUtil;

import java.util.TreeMap;

public class ReportEventManager {
    private static final String TAG = ReportEventManager.class.getSimpleName();
    private static final String REPORT_URL = "/api/stat/event";

    /**
     * Shared by every caller, and created on first use by getInstance.
     */
    private static ReportEventManager sInstance;

    /**
     * The method is synchronized, so two threads calling it at once cannot each create a separate
     * manager.
     */
    public static synchronized ReportEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReportEventManager();
        }

        return sInstance;
    }

    /**
     * Copies every argument onto an EventRequest and converts the int values to decimal strings.
     * The OAID passed in by the getter callback is used as it arrives.
     */
    private BaseRequest reportEventRequest(Context context, String orderId, int amount, String virtually_order_id, int virtually_money, String is_judge_upload_by_zhi_tou, int eventType, String oaid, String advExt) {
        EventRequest eventRequest = new EventRequest();
        eventRequest.setAppid(FusionSdkContext.fusionAppId);
        eventRequest.setApiUrl(REPORT_URL);
        eventRequest.setAppsecret(FusionSdkContext.fusionAppKey);

        eventRequest.setAdv_ext(advExt);
        // campaign_id carries FusionSdkContext.fusionVer, not a value passed by the caller.
        eventRequest.setCampaign_id(FusionSdkContext.fusionVer);

        // caid and idfa are set to empty strings, so their keys are sent with an empty value
        // instead of null.
        eventRequest.setCaid("");
        eventRequest.setIdfa("");
        eventRequest.setOaid(oaid);

        eventRequest.setOrderId(orderId);
        // This is Unix time in whole seconds, because integer division drops the milliseconds:
        // 12345678 ms becomes "12345".
        eventRequest.setTime(String.valueOf(System.currentTimeMillis()/1000));
        // The ints are sent as plain decimal text: eventType 3 becomes "3" and amount 600 becomes
        // "600".
        eventRequest.setEvent_type(eventType + "");
        eventRequest.setMoney(amount + "");
        eventRequest.setVirtually_money(virtually_money + "");
        eventRequest.setVirtually_order_id(virtually_order_id);
        eventRequest.setIs_judge_upload_by_zhi_tou(is_judge_upload_by_zhi_tou);

        // The device identifiers are read on each call, through AndroidUtil with the caller's
        // context.
        eventRequest.setUuid(AndroidUtil.getUniqueID(context));
        eventRequest.setImei(AndroidUtil.getIMEI(context));

        return eventRequest;
    }

    /**
     * 获取 OAID 后上报事件
     */
    public void reportEventLog(final Context context, final String orderId, final int amount, final String virtually_order_id, final int virtually_money, final String is_judge_upload_by_zhi_tou, final int eventType, final String advExt) {
        // The final parameters let the OAID callback below capture every value it needs to build
        // the request later.
        Log.d(TAG, "reportEventLog:" + eventType);
        OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask(new IResponse<EventResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(EventResponse response) {
                Log.d(TAG, "report success.");
            }

            @Override
            public void onError(ValroVanFusionException t) {
                t.printStackTrace();
            }
        }, EventResponse.class, context);
        okHttpAsyncTask.setCancelAble(false);

        // The request is built only after the OAID is known, so the OAID field holds whatever the
        // getter hands back.
        OaidGetterHelper.getOaid(context, new OaidGetterHelper.OaidGetterListener() {
            @Override
            public void callback(String oaid) {
                // An AsyncTask can be executed only once, and a second execute throws
                // IllegalStateException. This check makes any repeat callback from the getter do
                // nothing.
                if (okHttpAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
                    okHttpAsyncTask.execute(reportEventRequest(context, orderId, amount, virtually_order_id, virtually_money, is_judge_upload_by_zhi_tou, eventType, oaid, advExt));
                }
            }
        });
    }

    /**
     * The response carries an empty Data type. Nothing from the body is read; only success or
     * error matters.
     */
    private class EventResponse extends BaseResponse {
        public Data data;
        public class Data {}

    }

    /**
     * Holds the event fields as strings, and makeUpKeyValueMap turns them into the request
     * parameters.
     */
    private static class EventRequest extends BaseRequest {
        private String appid;
        private String adv_ext;
        private String campaign_id;
        private String time;
        private String uuid;
        private String imei;
        private String oaid;
        private String idfa;
        private String caid;
        private String event_type;
        private String money;
        private String order_id;
        private String virtually_order_id;
        private String virtually_money;
        private String is_judge_upload_by_zhi_tou;

        public String getIs_judge_upload_by_zhi_tou() {
            return is_judge_upload_by_zhi_tou;
        }

        public void setIs_judge_upload_by_zhi_tou(String is_judge_upload_by_zhi_tou) {
            this.is_judge_upload_by_zhi_tou = is_judge_upload_by_zhi_tou;
        }

        public String getVirtually_order_id() {
            return virtually_order_id;
        }

        public void setVirtually_order_id(String virtually_order_id) {
            this.virtually_order_id = virtually_order_id;
        }

        public String getVirtually_money() {
            return virtually_money;
        }

        public void setVirtually_money(String virtually_money) {
            this.virtually_money = virtually_money;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAdv_ext() {
            return adv_ext;
        }

        public void setAdv_ext(String adv_ext) {
            this.adv_ext = adv_ext;
        }

        public String getCampaign_id() {
            return campaign_id;
        }

        public void setCampaign_id(String campaign_id) {
            this.campaign_id = campaign_id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getOaid() {
            return oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public String getIdfa() {
            return idfa;
        }

        public void setIdfa(String idfa) {
            this.idfa = idfa;
        }

        public String getCaid() {
            return caid;
        }

        public void setCaid(String caid) {
            this.caid = caid;
        }

        public String getEvent_type() {
            return event_type;
        }

        public void setEvent_type(String event_type) {
            this.event_type = event_type;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getOrderId() {
            return order_id;
        }

        public void setOrderId(String orderId) {
            this.order_id = orderId;
        }

        @Override
        public TreeMap<String, String> makeUpKeyValueMap() {
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("appid", appid);
            treeMap.put("adv_ext", adv_ext);
            treeMap.put("campaign_id", campaign_id);
            treeMap.put("time", time);
            treeMap.put("uuid", uuid);
            treeMap.put("imei", imei);
            treeMap.put("oaid", oaid);
            treeMap.put("idfa", idfa);
            treeMap.put("caid", caid);
            treeMap.put("event_type", event_type);
            treeMap.put("money", money);
            treeMap.put("order_id", order_id);
            treeMap.put("virtually_order_id", virtually_order_id);
            treeMap.put("virtually_money", virtually_money);
            treeMap.put("is_judge_upload_by_zhi_tou", is_judge_upload_by_zhi_tou);
            return treeMap;
        }
    }

}
