package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 模拟器查询请求
 */
public class CheckEmulatorRequest extends BaseRequest {

    private String access_token;
    private String time;
    private String device_info;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("device_info", device_info);
        return paramsTreeMap;
    }
}
