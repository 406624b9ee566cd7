package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 图片弹窗行为记录请求
 */
public class PicPopupBehaviorRequest extends BaseRequest {

    private String access_token;
    private String type;
    private String rule_id;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("type", type);
        paramsTreeMap.put("rule_id", rule_id);
        return paramsTreeMap;
    }
}
