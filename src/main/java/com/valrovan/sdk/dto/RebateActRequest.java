package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 返利活动请求
 */
public class RebateActRequest extends BaseRequest {

    private String access_token;
    private String level;
    private String ln_uid;
    private String server_name;
    private String role_name;
    private String role_id;
    private String server_no;
    private String time;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLn_uid(String ln_uid) {
        this.ln_uid = ln_uid;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setServer_no(String server_no) {
        this.server_no = server_no;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("level", level);
        paramsTreeMap.put("ln_uid", ln_uid);
        paramsTreeMap.put("server_name", server_name);
        paramsTreeMap.put("role_name", role_name);
        paramsTreeMap.put("role_id", role_id);
        paramsTreeMap.put("server_no", server_no);
        paramsTreeMap.put("time", time);
        return paramsTreeMap;
    }
}
