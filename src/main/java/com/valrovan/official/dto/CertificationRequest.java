package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Real-name certification of the logged-in account (/V5/user/certification). Built by NetMsgHandler.
 */
public class CertificationRequest extends BaseRequest {

    private String realname;
    private String mobile;
    private String idnum;  // id card number
    private String type;  // certification type
    private String login_token;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
        map.put("realname", realname);
        map.put("mobile", mobile);
        map.put("idnum", idnum);
        map.put("type", type);
        map.put("login_token", login_token);
        return map;
    }
}
