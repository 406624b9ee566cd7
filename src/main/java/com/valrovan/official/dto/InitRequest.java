package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Init call (/V5/app/initialize): who the device is. Built by NetMsgHandler.
 */
public class InitRequest extends BaseRequest {

    private String uuid;  // device id of this install
    private String device;  // 1 = Android
    private String model;  // device model
    private String sysver;  // Android version
    private String network;  // network type
    private String screen;  // screen size, width*height px
    private String ver;  // game version (AppInfo adVer)
    private String sdkver;  // SDK version
    private String package_name;  // app package
    private String lang;  // language setting

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getSdkver() {
        return sdkver;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("uuid", uuid);
        map.put("device", device);
        map.put("model", model);
        map.put("sysver", sysver);
        map.put("network", network);
        map.put("screen", screen);
        map.put("ver", ver);
        map.put("sdkver", sdkver);
        map.put("package_name", package_name);
        map.put("lang", lang);
        return map;
    }
}
