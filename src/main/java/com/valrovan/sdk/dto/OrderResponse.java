package com.valrovan.sdk.dto;

import com.google.gson.ln.JsonObject;

/**
 * 下单返回，data原样保留为JsonObject，供各平台支付使用
 */
public class OrderResponse extends BaseResponse {

    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
