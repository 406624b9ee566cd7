package com.valrovan.official.dto;

/**
 * Reply of the "is a phone bound" query.
 */
public class IsBindMobileResponse extends BaseResponse {

    public Data data;

    public static class Data {
        /** "1" when the account has a phone bound. */
        public String is_bind;
        /** The bound phone, masked, when there is one. */
        public String mobile;

        public boolean isBind() {
            return "1".equals(is_bind);
        }
    }
}
