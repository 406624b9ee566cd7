package com.valrovan.official.dto;

/**
 * Reply of an order paid through the UnionPay client: its transaction number and the server mode
 * ("00" production, "01" test).
 */
public class UPPayOrderResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String order_id;
        private String tn;
        private String server_mode;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getTn() {
            return tn;
        }

        public void setTn(String tn) {
            this.tn = tn;
        }

        public String getServerMode() {
            return server_mode;
        }

        public void setServerMode(String serverMode) {
            this.server_mode = serverMode;
        }
    }
}
