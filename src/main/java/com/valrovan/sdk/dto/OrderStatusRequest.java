package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 订单状态查询请求
 */
public class OrderStatusRequest extends BaseRequest {

    private String access_token;
    private String order_id;
    private String time;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("order_id", order_id);
        paramsTreeMap.put("time", time);
        return paramsTreeMap;
    }
}
