package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * An error report (/V5/report/bug). Built by NetMsgHandler.
 */
public class ReportBugRequest extends BaseRequest {

    private String content;  // the error text
    private String accident_time;  // when it happened
    private String network;  // network type then
    private String device;  // 1 = Android
    private String model;
    private String sysver;
    private String sdkver;
    private String uuid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAccident_time() {
        return accident_time;
    }

    public void setAccident_time(String accident_time) {
        this.accident_time = accident_time;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSysver() {
        return sysver;
    }

    public void setSysver(String sysver) {
        this.sysver = sysver;
    }

    public String getSdkver() {
        return sdkver;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("content", content);
        map.put("accident_time", accident_time);
        map.put("network", network);
        map.put("device", device);
        map.put("model", model);
        map.put("sysver", sysver);
        map.put("sdkver", sdkver);
        map.put("uuid", uuid);
        return map;
    }
}
