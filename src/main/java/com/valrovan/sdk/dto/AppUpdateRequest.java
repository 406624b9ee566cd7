/*
 * Request data for an app update check. It carries game, SDK-layer and patch versions, last update
 * times, an MD5 value, an access token, a time and a network type, each held as a String with a
 * plain getter and setter. makeUpKeyValueMap hands them to BaseRequest callers as a TreeMap, so
 * parameters come out sorted by key name whatever order they were put in. Unset fields go into the
 * map as null values rather than being left out.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

public class AppUpdateRequest extends BaseRequest {
    /**
     * 时间
     */
    private String time;

    /**
     * 接口Token
     */
    private String access_token;

    /**
     * 游戏 APP 版本
     */
    private String game_version;

    /**
     * 融合SDK版本
     */
    private String fusion_version;

    /**
     * 官方SDK版本
     */
    private String official_version;

    /**
     * 推送SDK版本
     */
    private String push_version;

    /**
     * 渠道SDK版本
     */
    private String channel_version;

    /**
     * 热更新补丁包版本
     */
    private String patch_version;

    /**
     * 客户端包上次更新时间
     */
    private String package_time;

    /**
     * 热更新补丁包上次更新时间
     */
    private String patch_time;

    /**
     * MD5校验
     */
    private String md5;

    /**
     * 版本号
     */
    private String version;

    /**
     * 网络类型
     */
    private String network;


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getGame_version() {
        return game_version;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public String getFusion_version() {
        return fusion_version;
    }

    public void setFusion_version(String fusion_version) {
        this.fusion_version = fusion_version;
    }

    public String getOfficial_version() {
        return official_version;
    }

    public void setOfficial_version(String official_version) {
        this.official_version = official_version;
    }

    public String getPush_version() {
        return push_version;
    }

    public void setPush_version(String push_version) {
        this.push_version = push_version;
    }

    public String getChannel_version() {
        return channel_version;
    }

    public void setChannel_version(String channel_version) {
        this.channel_version = channel_version;
    }

    public String getPatch_version() {
        return patch_version;
    }

    public void setPatch_version(String patch_version) {
        this.patch_version = patch_version;
    }

    public String getPackage_time() {
        return package_time;
    }

    public void setPackage_time(String package_time) {
        this.package_time = package_time;
    }

    public String getPatch_time() {
        return patch_time;
    }

    public void setPatch_time(String patch_time) {
        this.patch_time = patch_time;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // TreeMap orders keys by natural String order, so iteration runs access_token,
        // channel_version, fusion_version, game_version, md5, network, official_version,
        // package_time, patch_time, patch_version, push_version, time, version, regardless of the
        // put order below.
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        // TreeMap accepts null values, so a field never set still appears here as a key mapped to
        // null.
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("game_version", game_version);
        paramsTreeMap.put("fusion_version", fusion_version);
        paramsTreeMap.put("official_version", official_version);
        paramsTreeMap.put("push_version", push_version);
        paramsTreeMap.put("channel_version", channel_version);
        paramsTreeMap.put("patch_version", patch_version);
        paramsTreeMap.put("package_time", package_time);
        paramsTreeMap.put("patch_time", patch_time);
        paramsTreeMap.put("md5", md5);
        paramsTreeMap.put("version", version);
        paramsTreeMap.put("network", network);
        // A fresh map is built on each call, so changes made to it by callers never reach the
        // fields.
        return paramsTreeMap;
    }
}
