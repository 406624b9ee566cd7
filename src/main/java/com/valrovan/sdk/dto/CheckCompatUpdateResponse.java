package com.valrovan.sdk.dto;

/**
 * 兼容更新检查返回
 */
public class CheckCompatUpdateResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String is_force;
        private String update_type;
        private String md5;
        private String url;
        private long length;
        private String title;
        private String remark;
        private String full_url;
        private String full_md5;
        private String is_confirm;

        public String getIs_force() {
            return is_force;
        }

        public String getUpdate_type() {
            return update_type;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }

        public long getLength() {
            return length;
        }

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public String getFull_url() {
            return full_url;
        }

        public String getFull_md5() {
            return full_md5;
        }

        public String getIs_confirm() {
            return is_confirm;
        }

        public void setIs_force(String is_force) {
            this.is_force = is_force;
        }
    }
}
