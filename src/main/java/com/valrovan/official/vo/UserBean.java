/*
 * Holds one saved login: account, token, password, login type and last login time, plus extra
 * flags. toJSONString and parseJSONString convert it to and from a JSON string using the same six
 * keys. union_uid, sms_code, isBind and isGuest are not among them, so they are lost across that
 * round trip.
 */
package com.valrovan.official.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean {
    /** 未知类型 */
    public static final int UNKNOWN_TYPE = 0;
    /** 游客类型 */
    public static final int GUEST_TYPE = 1;
    /** 快速注册 */
    public static final int SIMPLE_TYPE = 2;
    /** 手机号注册 */
    public static final int PHONE_TYPE = 3;
    /** 快速登录 */
    public static final int SIMPLE_LOGIN = 11;
    /** 游客登录 */
    public static final int GUEST_LOGIN = 12;
    /** 短信登录 */
    public static final int SMS_LOGIN = 13;
    /** 账号 */
    private String account;
    /** 用户凭证 */
    private String login_token = "";
    /** 密码 */
    private String password;

    private int type;
    private boolean isBind;
    private boolean isGuest;
    /** 登录账号类型 */
    private int account_type;
    /** 短信验证码 */
    private String sms_code;
    /** 最新的登录时间 */
    private long last_time = 0;

    private String union_uid;

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public UserBean() {
    }

    public String getUnion_uid() {
        return union_uid;
    }

    public void setUnion_uid(String union_uid) {
        this.union_uid = union_uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        this.isBind = bind;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean guest) {
        this.isGuest = guest;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    /**
     * A null account or password makes JSONObject.put remove that key, so the string then lacks it
     * and parseJSONString stops at it.
     */
    public String toJSONString() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("account", account);
            jsonObj.put("login_token", login_token);
            jsonObj.put("password", password);
            jsonObj.put("type", type);
            jsonObj.put("last_login_time", last_time);
            jsonObj.put("account_type", account_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Returns null when userStr is not valid JSON. If the object parses but a key is missing or
     * has the wrong type, a getter throws and the bean keeps only the fields read before that key.
     * For example, JSON without password yields a bean with account and login_token set, type 0
     * and last_time 0.
     */
    public static UserBean parseJSONString(String userStr) {
        UserBean result = null;
        try {
            JSONObject jsonObj = new JSONObject(userStr);
            result = new UserBean();
            result.account = jsonObj.getString("account");
            result.login_token = jsonObj.getString("login_token");
            result.password = jsonObj.getString("password");
            result.type = jsonObj.getInt("type");
            result.last_time = jsonObj.getLong("last_login_time");
            result.account_type = jsonObj.getInt("account_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
