package com.valrovan.sdk.dto;

/**
 * 订单状态查询返回
 */
public class OrderStatusResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private int pay_status;
        private int send_status;

        public int getPay_status() {
            return pay_status;
        }

        public int getSend_status() {
            return send_status;
        }
    }
}
