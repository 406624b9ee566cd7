package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Binds a phone to the logged-in account (/V5/user/bindMobile). Built by NetMsgHandler.
 */
public class BindPhoneNoRequest extends BaseRequest {

    private String mobile;
    private String code;
    private String login_token;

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

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("login_token", login_token);
        return map;
    }
}
