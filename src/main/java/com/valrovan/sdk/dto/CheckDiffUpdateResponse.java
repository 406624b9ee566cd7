package com.valrovan.sdk.dto;

/**
 * 差分包更新检查返回
 */
public class CheckDiffUpdateResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String is_update;
        private String md5;
        private String md5_new;
        private String url;
        private String remark;

        public String getIs_update() {
            return is_update;
        }

        public String getMd5() {
            return md5;
        }

        public String getMd5_new() {
            return md5_new;
        }

        public String getUrl() {
            return url;
        }

        public String getRemark() {
            return remark;
        }
    }
}
