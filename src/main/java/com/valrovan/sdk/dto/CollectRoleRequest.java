package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * 角色信息上报请求
 */
public class CollectRoleRequest extends BaseRequest {

    private String access_token;
    private String uid;
    private String balance;
    private String channel;
    private String level;
    private String mount;
    private String partyname;
    private String roleid;
    private String rolename;
    private String server_id;
    private String sex;
    private String sword;
    private String time;
    private String type;
    private String vip;
    private String adverExt;
    private String channelExtData;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setAdverExt(String adverExt) {
        this.adverExt = adverExt;
    }

    public void setChannelExtData(String channelExtData) {
        this.channelExtData = channelExtData;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
        paramsTreeMap.put("access_token", access_token);
        paramsTreeMap.put("uid", uid);
        paramsTreeMap.put("balance", balance);
        paramsTreeMap.put("channel", channel);
        paramsTreeMap.put("level", level);
        paramsTreeMap.put("mount", mount);
        paramsTreeMap.put("partyname", partyname);
        paramsTreeMap.put("roleid", roleid);
        paramsTreeMap.put("rolename", rolename);
        paramsTreeMap.put("server_id", server_id);
        paramsTreeMap.put("sex", sex);
        paramsTreeMap.put("sword", sword);
        paramsTreeMap.put("time", time);
        paramsTreeMap.put("type", type);
        paramsTreeMap.put("vip", vip);
        paramsTreeMap.put("adverExt", adverExt);
        paramsTreeMap.put("channelExtData", channelExtData);
        return paramsTreeMap;
    }
}
