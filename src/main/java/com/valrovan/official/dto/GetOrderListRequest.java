package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * One page of the player's orders (/V5/pay/orderList). Built by NetMsgHandler.
 */
public class GetOrderListRequest extends BaseRequest {

    private String page;  // 1-based page
    private String page_size;
    private String login_token;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage_size() {
        return page_size;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("page", page);
        map.put("page_size", page_size);
        map.put("login_token", login_token);
        return map;
    }
}
