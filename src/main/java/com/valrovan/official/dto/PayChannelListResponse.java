package com.valrovan.official.dto;

import java.util.List;

/**
 * Reply of the pay channel list: the coin settings and the channels the player may pay with
 * (read by PayChannel.parse).
 */
public class PayChannelListResponse extends BaseResponse {

    public Data data;

    public static class Data {
        /** Price unit set for the app. */
        public int ln_coin;
        /** Coins given per unit. */
        public int ln_give;
        public String ln_coin_text;
        /** Hint shown above the list. */
        public String ln_tips;
        public List<Payment> payment;
    }

    /**
     * One pay channel.
     */
    public static class Payment {
        /** Channel id (also names its icon ln4_py_&lt;first letter&gt;). */
        public String identify;
        public String client_identify;
        /** "1" when paid through a native client SDK. */
        public String is_sdk;
        public String name;
        public String remarks;
    }
}
