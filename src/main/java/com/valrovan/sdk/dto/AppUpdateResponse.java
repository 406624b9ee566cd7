package com.valrovan.sdk.dto;

/**
 * 强制更新弹窗返回
 */
public class AppUpdateResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String is_forced_update;
        private String update_link;
        private String title;
        private String content;

        public String getIs_forced_update() {
            return is_forced_update;
        }

        public String getUpdate_link() {
            return update_link;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
