/*
 * Login result payload: a Data object of account identifiers and tokens with plain getters and
 * setters, plus getExtAsJson, which URL-decodes the ext string as UTF-8 and parses it as a JSON
 * object. Fields are strings except is_new_user, an int. getExtAsJson never throws: any decode or
 * parse failure, including a null ext, prints ext and the stack trace and returns an empty
 * JSONObject.
 */
package com.valrovan.sdk.dto;

import java.net.URLDecoder;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse {

    /**
     * Public and never assigned in this class, so it stays null until code outside it sets it.
     */
    public Data data;


    /**
     * A non-static inner class, so each Data instance needs an enclosing LoginResponse.
     */
    public class Data {
        private String union_uid;
        private String account;
        private String login_token;
        private String ext;
        private String channel_uid;
        private String user_id;
        private String user_name;
        private String access_token;
        private String token;
        private String uid;
        private String ouid;
        private String fu_uid;
        /**
         * An int rather than a String, so it reads 0 when never set.
         */
        private int is_new_user;
        private String ip_info;
        private String app_type;
        private String reg_time;

        public String getUnion_uid() {
            return union_uid;
        }

        public void setUnion_uid(String union_uid) {
            this.union_uid = union_uid;
        }

        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getExt() {
            return ext;
        }

        public String getChannel_uid() {
            return channel_uid;
        }

        public void setChannel_uid(String channel_uid) {
            this.channel_uid = channel_uid;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getIs_new_user() {
            return is_new_user;
        }

        public String getIp_info() {
            return ip_info;
        }

        public void setIp_info(String ip_info) {
            this.ip_info = ip_info;
        }

        public void setIs_new_user(int is_new_user) {
            this.is_new_user = is_new_user;
        }

        public String getOuid() {
            return ouid;
        }

        public void setOuid(String ouid) {
            this.ouid = ouid;
        }

        public String getFu_uid() {
            return fu_uid;
        }

        public void setFu_uid(String fu_uid) {
            this.fu_uid = fu_uid;
        }

        public String getApp_type() {
            return app_type;
        }

        public void setApp_type(String app_type) {
            this.app_type = app_type;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        /**
         * 返回扩展参数ext经URL解码后的JSON对象，解析失败时返回空对象。
         */
        public JSONObject getExtAsJson() {
            JSONObject result;
            try {
                // Decoding turns %-escapes back into characters and + into spaces, e.g.
                // %7B%22a%22%3A1%7D becomes {"a":1} before parsing. A null ext throws here and
                // lands in the fallback.
                String parseString = URLDecoder.decode(ext, "UTF-8");
                // A decoded string that is valid JSON but not an object, such as an array, throws
                // here and also lands in the fallback.
                result = new JSONObject(parseString);
            } catch (Exception e) {
                System.out.println("ext=" + ext);
                e.printStackTrace();
                // Every failure yields a fresh empty object, so callers can use opt methods on the
                // result without a null check.
                result = new JSONObject();
            }
            return result;
        }
    }
}
