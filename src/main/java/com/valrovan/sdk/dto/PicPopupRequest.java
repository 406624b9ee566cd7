package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 图片弹窗请求
 */
public class PicPopupRequest extends BaseRequest {

    private String access_token;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        return paramsTreeMap;
    }
}
