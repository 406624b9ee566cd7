package com.valrovan.sdk.dto;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.util.Md5Util;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求基类：参数按key排序，表单提交，sign = md5(非空参数k=v以&连接 + "&" + appsecret)
 */
public abstract class BaseRequest {
    private String apiUrl;
    private String appsecret;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public abstract TreeMap<String, String> makeUpKeyValueMap();

    public String getHttpPostContent() throws HttpAccessException {
        StringBuilder content = new StringBuilder();
        StringBuilder signStr = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : makeUpKeyValueMap().entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                signStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                content.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            }
            signStr.append(appsecret == null ? "" : appsecret);
            content.append("sign=").append(Md5Util.getMd5(signStr.toString()));
        } catch (Exception e) {
            throw new HttpAccessException(-302, Constant.Message.HTTP_ERROR, e);
        }
        return content.toString();
    }
}
