package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 全量包更新检查请求
 */
public class CheckUpdateRequest extends BaseRequest {

    private String access_token;
    private String network;
    private String time;
    private String version;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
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

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("network", network);
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("version", version);
        return paramsTreeMap;
    }
}
