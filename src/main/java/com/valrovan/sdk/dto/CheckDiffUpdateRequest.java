package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 差分包更新检查请求
 */
public class CheckDiffUpdateRequest extends BaseRequest {

    private String access_token;
    private String time;
    private String version_code;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("version_code", version_code);
        return paramsTreeMap;
    }
}
