package com.valrovan.official.dto;

/**
 * Reply of the real-name certification; success itself is ret 0 (msg is shown to the player).
 */
public class CertificationResponse extends BaseResponse {

    public Data data;

    public static class Data {
        /** Certification state after this call (non-zero: certified). */
        public String force_cert_status;
        /** "1" when the player is an adult. */
        public String is_adult;
        public String cert_msg;
    }
}
