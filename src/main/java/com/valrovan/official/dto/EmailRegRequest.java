package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Email registration (/V5/user/emailRegister). Built by NetMsgHandler.
 */
public class EmailRegRequest extends BaseRequest {

    private String email;
    private String password;
    private String uuid;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
        map.put("email", email);
        map.put("password", password);
        map.put("uuid", uuid);
        return map;
    }
}
