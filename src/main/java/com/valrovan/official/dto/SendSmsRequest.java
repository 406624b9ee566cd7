package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Sends a code to a phone (/V5/sms/send); type 1 login, 2 register, 3 reset password, 4 bind. Built by NetMsgHandler.
 */
public class SendSmsRequest extends BaseRequest {

    private String mobile;
    private String type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("mobile", mobile);
        map.put("type", type);
        return map;
    }
}
