/*
 * Models the reply to initialization as a BaseResponse with one nested payload, data, whose public
 * fields hold each returned setting as read; there are no methods, so callers read the fields
 * directly.
 */
package com.valrovan.official.dto;

public class InitializeResponse extends BaseResponse
{
    public Data data;

    /**
     * Data is an inner, non-static class, so each instance belongs to an enclosing
     * InitializeResponse and cannot be created without one.
     */
    public class Data
    {
        /**
         * skin is the only int; every other field, current_time included, stays a String, so any
         * numeric use of them needs parsing by the caller.
         */
        public int skin;
        public String pay_notice;
        public String is_bbs;
        public String bind_sec;
        public String is_float;
        public String is_barrage;
        public String is_account_login;
        public String access_token;
        public String qq;
        public String is_pay;
        public String current_time;
        public String bbs_url;
        public String name;
        public String is_bind;
        public String login_sec;
        public String barrage_content;
        public String is_guest;

        // 协议版本
        public String protocal_version;
        // 协议地址
        public String protocal_url;

        public String is_login;

        // 检查更新开关
        public String is_update;

        // 日志开关
        public String is_log;

        public String login_notice;
        public String is_customer;

        public String phone;
        public String is_share;
        public String is_valrovan;
        // 是否显示用户中心
        public String is_user;

        // 是否显示自动注册
        public String is_autoreg;

        // 是否显示自动登录
        public String is_autologin;

        // 是否显示注册
        public String is_reg;

        // 注册类型
        public String reg_type;

        public String is_red;

        public String pos;

        // 客服地址
        public String customer_url;

        // 公告
        public String notice;

        public String weixin;

        public String txt_phone;
        public String txt_qq;
        public String txt_weixin;

        public String user_url;
    }
}
