package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Pay channels for an amount (/V5/pay/channelList). Built by NetMsgHandler.
 */
public class GetPayChannelRequest extends BaseRequest {

    private String amount;  // amount as the caller gives it (PayPresenter: cents)
    private String login_token;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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
        map.put("amount", amount);
        map.put("login_token", login_token);
        return map;
    }
}
