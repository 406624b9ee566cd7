package com.valrovan.sdk.dto;

import java.util.List;

/**
 * 查询红包是否可领取返回
 */
public class CheckReBateResponse extends BaseResponse {

    public Data data;

    public static class RedContent {
        private String id;
        private String desc;
        private String tk;

        public String getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public String getTk() {
            return tk;
        }
    }

    public static class Data {
        private String code;
        private String is_finish;
        private String type;
        private List<RedContent> content;

        public String getCode() {
            return code;
        }

        public String getIs_finish() {
            return is_finish;
        }

        public String getType() {
            return type;
        }

        public List<RedContent> getContent() {
            return content;
        }
    }
}
