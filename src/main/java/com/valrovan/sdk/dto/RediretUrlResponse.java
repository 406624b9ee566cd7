package com.valrovan.sdk.dto;

/**
 * 跳转url返回
 */
public class RediretUrlResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
