package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Asks whether an account has a phone bound (/V5/user/isBindMobile). Built by NetMsgHandler.
 */
public class QueryIsBindRequest extends BaseRequest {

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("account", account);
        return map;
    }
}
