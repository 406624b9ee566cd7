package com.valrovan.sdk.dto;

/**
 * 在线时长上传返回
 */
public class UploadOnlineResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public long current_time;
        public long online_time;
        public long limit_time;
        public int is_allow_online;
        public int type;
        public String cert_msg;
        public long expire_time;
    }
}
