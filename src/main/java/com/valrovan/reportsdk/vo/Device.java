package com.valrovan.reportsdk.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报请求中的设备信息。toString 返回 JSON，NetMsgHandler 把它解析后放进请求。
 */
public class Device {
    private String idfa = "";
    private String idfv = "";
    private String caid = "";
    private String android_id = "";
    private String imei = "";
    private String oaid = "";
    private int is_emulator;
    private String model = "";
    private int is_root;
    private String os_version = "";
    private String uuid = "";
    private int type;

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setCaid(String caid) {
        this.caid = caid;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setIs_emulator(int is_emulator) {
        this.is_emulator = is_emulator;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setIs_root(int is_root) {
        this.is_root = is_root;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * JSON 形式，null 字符串写作 ""
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("idfa", nonNull(idfa));
            json.put("idfv", nonNull(idfv));
            json.put("caid", nonNull(caid));
            json.put("android_id", nonNull(android_id));
            json.put("imei", nonNull(imei));
            json.put("oaid", nonNull(oaid));
            json.put("is_emulator", is_emulator);
            json.put("model", nonNull(model));
            json.put("is_root", is_root);
            json.put("os_version", nonNull(os_version));
            json.put("uuid", nonNull(uuid));
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
