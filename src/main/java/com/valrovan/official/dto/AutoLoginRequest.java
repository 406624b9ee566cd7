package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Login with a stored token (/V5/user/tokenLogin). Built by NetMsgHandler.
 */
public class AutoLoginRequest extends BaseRequest {

    private String login_token;
    private String uuid;

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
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
        map.put("login_token", login_token);
        map.put("uuid", uuid);
        return map;
    }
}
