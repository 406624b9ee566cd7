package com.valrovan.official.dto;

/**
 * Reply of the web order call: the pay page to open and the script to inject into it.
 */
public class WebOrderResponse extends BaseResponse {

    public Data data;

    public static class Data {
        /** Order number on the platform. */
        private String order_id;
        /** Pay page url. */
        private String url;
        /** Url of a script the pay page loads (may be empty). */
        private String hackjs;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHackjs() {
            return hackjs;
        }

        public void setHackjs(String hackjs) {
            this.hackjs = hackjs;
        }
    }
}
