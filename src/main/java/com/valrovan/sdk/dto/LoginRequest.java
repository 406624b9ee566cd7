package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 登录请求
 */
public class LoginRequest extends BaseRequest {

    private String access_token;
    private String info;
    private String login_channel;
    private String network;
    private String time;
    private String version;
    private String ver;
    private String adverExt;
    private String channelExtData;
    private String other;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLogin_channel(String login_channel) {
        this.login_channel = login_channel;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setAdverExt(String adverExt) {
        this.adverExt = adverExt;
    }

    public void setChannelExtData(String channelExtData) {
        this.channelExtData = channelExtData;
    }

    public void setOther(String other) {
        this.other = other;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("info", info);
        paramsTreeMap.put("login_channel", login_channel);
        paramsTreeMap.put("network", network);
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("version", version);
        paramsTreeMap.put("ver", ver);
        paramsTreeMap.put("adverExt", adverExt);
        paramsTreeMap.put("channelExtData", channelExtData);
        paramsTreeMap.put("other", other);
        return paramsTreeMap;
    }
}
