package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Login with a phone and the code sent to it (/V5/user/smsLogin). Built by NetMsgHandler.
 */
public class SmsLoginRequest extends BaseRequest {

    private String mobile;
    private String code;
    private String uuid;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("uuid", uuid);
        return map;
    }
}
