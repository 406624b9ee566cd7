package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Creates an order paid on the web pay page (/V5/pay/webOrder). Built by NetMsgHandler.
 */
public class WebOrderRequest extends BaseRequest {

    private String order_id;  // the game's order number
    private String order_name;  // goods name
    private String amount;  // amount as the caller gives it (PayPresenter: cents)
    private String server;  // server number
    private String role;  // role name
    private String roleid;
    private String level;  // role level
    private String ext;  // the game's pass-through data
    private String ver;  // game version
    private String login_token;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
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
        map.put("order_id", order_id);
        map.put("order_name", order_name);
        map.put("amount", amount);
        map.put("server", server);
        map.put("role", role);
        map.put("roleid", roleid);
        map.put("level", level);
        map.put("ext", ext);
        map.put("ver", ver);
        map.put("login_token", login_token);
        return map;
    }
}
