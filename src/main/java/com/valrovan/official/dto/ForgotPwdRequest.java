package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * New password through a phone code (/V5/user/resetPassword). Built by NetMsgHandler.
 */
public class ForgotPwdRequest extends BaseRequest {

    private String mobile;
    private String code;
    private String password;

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

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("password", password);
        return map;
    }
}
