package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Guest login (/V5/user/guestLogin): the device id stands for the account. Built by NetMsgHandler.
 */
public class GuestLoginRequest extends BaseRequest {

    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("uuid", uuid);
        return map;
    }
}
