package com.valrovan.sdk.dto;

/**
 * 图片弹窗返回
 */
public class PicPopupResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private int is_popup;
        private String pic_url;
        private String push_close_type;
        private int is_jump;
        private String rule_id;
        private int push_node;
        private String url;

        public int getIs_popup() {
            return is_popup;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPush_close_type() {
            return push_close_type;
        }

        public int getIs_jump() {
            return is_jump;
        }

        public String getRule_id() {
            return rule_id;
        }

        public int getPush_node() {
            return push_node;
        }

        public String getUrl() {
            return url;
        }
    }
}
