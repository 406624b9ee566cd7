package com.valrovan.reportsdk.dto;

import com.valrovan.reportsdk.util.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报请求基类：以 JSON 提交（getHttpContent），请求头 ApiSign = md5(提交内容 + RequestId + 签名密钥)。
 * valrovanFusionKey 与 apiUrl 只用于签名和拼接地址，不提交。
 */
public class BaseRequest {
    private String valrovanFusionKey;
    private String apiUrl;

    private String network;
    private String package_name;
    private int is_charge;
    private int package_version;
    private String campaign;
    private int game_id;
    private int fu_appid;
    private String sdk_channel;
    private String game_zone_id;
    private String series_id;
    private String time_zone;
    private long event_ts;
    private String event;
    private JSONObject device;
    private JSONArray properties;

    public void setValrovanFusionKey(String valrovanFusionKey) {
        this.valrovanFusionKey = valrovanFusionKey;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setIs_charge(int is_charge) {
        this.is_charge = is_charge;
    }

    public void setPackage_version(int package_version) {
        this.package_version = package_version;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setFu_appid(int fu_appid) {
        this.fu_appid = fu_appid;
    }

    public void setSdk_channel(String sdk_channel) {
        this.sdk_channel = sdk_channel;
    }

    public void setGame_zone_id(String game_zone_id) {
        this.game_zone_id = game_zone_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public void setEvent_ts(long event_ts) {
        this.event_ts = event_ts;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setDevice(JSONObject device) {
        this.device = device;
    }

    public void setProperties(JSONArray properties) {
        this.properties = properties;
    }

    /**
     * 提交的字段；值为 null 的字段不出现
     */
    protected JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("network", network);
        json.put("package_name", package_name);
        json.put("is_charge", is_charge);
        json.put("package_version", package_version);
        json.put("campaign", campaign);
        json.put("game_id", game_id);
        json.put("fu_appid", fu_appid);
        json.put("sdk_channel", sdk_channel);
        json.put("game_zone_id", game_zone_id);
        json.put("series_id", series_id);
        json.put("time_zone", time_zone);
        json.put("event_ts", event_ts);
        json.put("event", event);
        json.put("device", device);
        json.put("properties", properties);
        return json;
    }

    /**
     * 请求体（JSON）
     */
    public String getHttpContent() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * 请求头 ApiSign 的值：md5(请求体 + requestId + 签名密钥)
     */
    public String getSignContent(String requestId) {
        String key = valrovanFusionKey == null ? "" : valrovanFusionKey;
        return Md5Util.getMd5(getHttpContent() + requestId + key);
    }

    /**
     * 判断重复上报用的内容摘要：接口、事件与事件数据，不含上报时间
     */
    public String getKvSignContent() {
        return Md5Util.getMd5(apiUrl + "&" + event + "&" + properties);
    }
}
