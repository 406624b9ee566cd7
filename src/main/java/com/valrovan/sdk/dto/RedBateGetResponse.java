package com.valrovan.sdk.dto;

/**
 * 领取红包返回
 */
public class RedBateGetResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String code;
        private String msg;
        private String next_target;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getNext_target() {
            return next_target;
        }
    }
}
