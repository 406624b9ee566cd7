package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 激活/初始化请求
 */
public class InitRequest extends BaseRequest {

    private String appid;
    private String device;
    private String idfa;
    private String idfv;
    private String imei;
    private String imsi;
    private String mac;
    private String model;
    private String network;
    private String other;
    private String screen;
    private String sdkver;
    private String serial;
    private String sysname;
    private String systeminfo;
    private String time;
    private String udid;
    private String uuid;
    private String foreign_uuid;
    private String is_emulator;
    private String version;
    private String unique_device;
    private String ver;
    private String adver;
    private String channel_version;
    private String package_name;
    private String oaid;
    private String subpackage_name;
    private String adverExt;
    private String channelExtData;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSysname(String sysname) {
        this.sysname = sysname;
    }

    public void setSysteminfo(String systeminfo) {
        this.systeminfo = systeminfo;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setForeign_uuid(String foreign_uuid) {
        this.foreign_uuid = foreign_uuid;
    }

    public void setIs_emulator(String is_emulator) {
        this.is_emulator = is_emulator;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUnique_device(String unique_device) {
        this.unique_device = unique_device;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setAdver(String adver) {
        this.adver = adver;
    }

    public void setChannel_version(String channel_version) {
        this.channel_version = channel_version;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setSubpackage_name(String subpackage_name) {
        this.subpackage_name = subpackage_name;
    }

    public void setAdverExt(String adverExt) {
        this.adverExt = adverExt;
    }

    public void setChannelExtData(String channelExtData) {
        this.channelExtData = channelExtData;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("appid", appid);
        paramsTreeMap.put("device", device);
        paramsTreeMap.put("idfa", idfa);
        paramsTreeMap.put("idfv", idfv);
        paramsTreeMap.put("imei", imei);
        paramsTreeMap.put("imsi", imsi);
        paramsTreeMap.put("mac", mac);
        paramsTreeMap.put("model", model);
        paramsTreeMap.put("network", network);
        paramsTreeMap.put("other", other);
        paramsTreeMap.put("screen", screen);
        paramsTreeMap.put("sdkver", sdkver);
        paramsTreeMap.put("serial", serial);
        paramsTreeMap.put("sysname", sysname);
        paramsTreeMap.put("systeminfo", systeminfo);
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("udid", udid);
        paramsTreeMap.put("uuid", uuid);
        paramsTreeMap.put("foreign_uuid", foreign_uuid);
        paramsTreeMap.put("is_emulator", is_emulator);
        paramsTreeMap.put("version", version);
        paramsTreeMap.put("unique_device", unique_device);
        paramsTreeMap.put("ver", ver);
        paramsTreeMap.put("adver", adver);
        paramsTreeMap.put("channel_version", channel_version);
        paramsTreeMap.put("package_name", package_name);
        paramsTreeMap.put("oaid", oaid);
        paramsTreeMap.put("subpackage_name", subpackage_name);
        paramsTreeMap.put("adverExt", adverExt);
        paramsTreeMap.put("channelExtData", channelExtData);
        return paramsTreeMap;
    }
}
