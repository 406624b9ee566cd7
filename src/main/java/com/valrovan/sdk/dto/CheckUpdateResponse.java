package com.valrovan.sdk.dto;

/**
 * 全量包更新检查返回
 */
public class CheckUpdateResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String is_update;
        private String title;
        private String remark;
        private String url;

        public String getIs_update() {
            return is_update;
        }

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public String getUrl() {
            return url;
        }
    }
}
