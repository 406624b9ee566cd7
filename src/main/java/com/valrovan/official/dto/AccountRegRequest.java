package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Account registration (/V5/user/register). Built by NetMsgHandler.
 */
public class AccountRegRequest extends BaseRequest {

    private String account;
    private String password;
    private String uuid;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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
        map.put("account", account);
        map.put("password", password);
        map.put("uuid", uuid);
        return map;
    }
}
