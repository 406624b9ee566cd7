package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 在线时长上传请求
 */
public class UploadOnlineRequest extends BaseRequest {

    private String access_token;
    private String time;
    private String ver;
    private String roleid;
    private String server_id;
    private String seconds;
    private String type;
    private String channel;
    private String login_id;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("ver", ver);
        paramsTreeMap.put("roleid", roleid);
        paramsTreeMap.put("server_id", server_id);
        paramsTreeMap.put("seconds", seconds);
        paramsTreeMap.put("type", type);
        paramsTreeMap.put("channel", channel);
        paramsTreeMap.put("login_id", login_id);
        return paramsTreeMap;
    }
}
