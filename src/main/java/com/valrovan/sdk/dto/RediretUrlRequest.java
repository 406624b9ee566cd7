package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 跳转url请求
 */
public class RediretUrlRequest extends BaseRequest {

    private String access_token;
    private String time;
    private String url;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("url", url);
        return paramsTreeMap;
    }
}
