package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 登录/支付开关检查请求
 */
public class CheckOpenRequest extends BaseRequest {

    private String access_token;
    private String time;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("time", time);
        return paramsTreeMap;
    }
}
