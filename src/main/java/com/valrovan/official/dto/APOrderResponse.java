package com.valrovan.official.dto;

/**
 * Reply of an order paid through the Alipay client. partner, seller_email and private_key come
 * encrypted (PayPresenter decrypts them with MCrypt).
 */
public class APOrderResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String order_id;
        private String partner;
        private String seller_email;
        private String private_key;
        private String notify_url;
        private String callback_url;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getPartner() {
            return partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getSeller_email() {
            return seller_email;
        }

        public void setSeller_email(String seller_email) {
            this.seller_email = seller_email;
        }

        public String getPrivate_key() {
            return private_key;
        }

        public void setPrivate_key(String private_key) {
            this.private_key = private_key;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getCallback_url() {
            return callback_url;
        }

        public void setCallback_url(String callback_url) {
            this.callback_url = callback_url;
        }
    }
}
