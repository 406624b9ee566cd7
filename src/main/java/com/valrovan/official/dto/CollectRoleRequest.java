package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Role data of the game (/V5/role/collect): create role, level up, enter server ... Built by NetMsgHandler.
 */
public class CollectRoleRequest extends BaseRequest {

    private String type;
    private String roleid;
    private String rolename;
    private String level;
    private String sex;
    private String server_id;
    private String balance;
    private String partyname;
    private String sword;
    private String mount;
    private String vip;
    private String channel;
    private String login_token;
    private String uuid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getSword() {
        return sword;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = commonParams();
        map.put("type", type);
        map.put("roleid", roleid);
        map.put("rolename", rolename);
        map.put("level", level);
        map.put("sex", sex);
        map.put("server_id", server_id);
        map.put("balance", balance);
        map.put("partyname", partyname);
        map.put("sword", sword);
        map.put("mount", mount);
        map.put("vip", vip);
        map.put("channel", channel);
        map.put("login_token", login_token);
        map.put("uuid", uuid);
        return map;
    }
}
