package com.valrovan.sdk.zhitou.dto;

/**
 * 直投上报的参数：订单信息和用户信息
 */
public class ZhitouInfo {
    public final OrderInfo orderInfo = new OrderInfo();
    public final ValrovanInfo valrovanInfo = new ValrovanInfo();

    public static class OrderInfo {
        /**
         * 我们的订单id
         */
        public String orderId;
        public int amount;
        public String goodName;
    }

    public static class ValrovanInfo {
        /**
         * 上报为 ln_uid
         */
        public String valrovanUnionId;
        /**
         * 上报为 app
         */
        public String funsionAppId;
        /**
         * 上报为 user_id，参与签名
         */
        public String unionId;
    }
}
