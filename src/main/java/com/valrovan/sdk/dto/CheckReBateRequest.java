package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 查询红包是否可领取请求
 */
public class CheckReBateRequest extends BaseRequest {

    private String access_token;
    private String tk;
    private String type;
    private String ext;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("tk", tk);
        paramsTreeMap.put("type", type);
        paramsTreeMap.put("ext", ext);
        return paramsTreeMap;
    }
}
