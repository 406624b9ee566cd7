package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Phone registration (/V5/user/mobileRegister). Built by NetMsgHandler.
 */
public class MobileRegRequest extends BaseRequest {

    private String mobile;
    private String code;
    private String password;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
        map.put("password", password);
        map.put("uuid", uuid);
        return map;
    }
}
