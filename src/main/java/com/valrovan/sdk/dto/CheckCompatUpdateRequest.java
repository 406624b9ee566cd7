package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 兼容更新检查请求
 */
public class CheckCompatUpdateRequest extends BaseRequest {

    private String access_token;
    private String time;
    private String game_version;
    private String fusion_version;
    private String official_version;
    private String push_version;
    private String channel_version;
    private String patch_version;
    private String package_time;
    private String patch_time;
    private String md5;
    private String network;
    private String version;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public void setFusion_version(String fusion_version) {
        this.fusion_version = fusion_version;
    }

    public void setOfficial_version(String official_version) {
        this.official_version = official_version;
    }

    public void setPush_version(String push_version) {
        this.push_version = push_version;
    }

    public void setChannel_version(String channel_version) {
        this.channel_version = channel_version;
    }

    public void setPatch_version(String patch_version) {
        this.patch_version = patch_version;
    }

    public void setPackage_time(String package_time) {
        this.package_time = package_time;
    }

    public void setPatch_time(String patch_time) {
        this.patch_time = patch_time;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("game_version", game_version);
        paramsTreeMap.put("fusion_version", fusion_version);
        paramsTreeMap.put("official_version", official_version);
        paramsTreeMap.put("push_version", push_version);
        paramsTreeMap.put("channel_version", channel_version);
        paramsTreeMap.put("patch_version", patch_version);
        paramsTreeMap.put("package_time", package_time);
        paramsTreeMap.put("patch_time", patch_time);
        paramsTreeMap.put("md5", md5);
        paramsTreeMap.put("network", network);
        paramsTreeMap.put("version", version);
        return paramsTreeMap;
    }
}
