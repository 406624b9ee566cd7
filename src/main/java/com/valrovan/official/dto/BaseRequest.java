package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Base of every official request: a form body signed with the app secret (see the fusion layer's
 * BaseRequest), plus the fields every official call carries: appid, access_token (from the init
 * result, absent before init) and time (milliseconds when the request was built). Subclasses start
 * their {@link #makeUpKeyValueMap()} with {@link #commonParams()}; null values are left out of the
 * body and the sign.
 */
public abstract class BaseRequest extends com.valrovan.sdk.dto.BaseRequest {

    private String appid;
    private String access_token;
    private String time;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A new map holding appid, access_token and time.
     */
    protected TreeMap<String, String> commonParams() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("appid", appid);
        map.put("access_token", access_token);
        map.put("time", time);
        return map;
    }
}
