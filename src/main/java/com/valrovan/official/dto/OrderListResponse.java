package com.valrovan.official.dto;

import java.util.List;

/**
 * Reply of the order list: one page of the player's orders.
 */
public class OrderListResponse extends BaseResponse {

    public Data data;

    public static class Data {
        /** Number of orders over all pages. */
        public int total;
        /** This page (1-based). */
        public int page;
        public List<Order> list;
    }

    public static class Order {
        public String order_id;
        public String order_name;
        /** In cents. */
        public String amount;
        /** Pay state as the server gives it ("1" paid). */
        public String status;
        public String pay_type;
        /** Creation time, seconds. */
        public String create_time;
    }
}
