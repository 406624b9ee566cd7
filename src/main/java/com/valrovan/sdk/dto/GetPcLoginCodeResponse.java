package com.valrovan.sdk.dto;

/**
 * PC登录码返回
 */
public class GetPcLoginCodeResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String pc_login_code;

        public String getPc_login_code() {
            return pc_login_code;
        }
    }
}
