package com.valrovan.reportsdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询是否开启补发：/conf/init/get，另带 appid
 */
public class IsOpenRetryRequest extends BaseRequest {
    private int appid;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        return super.toJson().put("appid", appid);
    }
}
