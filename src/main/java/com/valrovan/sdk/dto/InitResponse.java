/*
 * Response payload for SDK initialization: a Data object holding what the init call returns, such
 * as an access token, notice texts, URLs, protocol version details and many is_ and check_
 * switches. Every Data field is a String with a matching getter and setter, except alive, which is
 * a long. Switch-like fields such as is_update or is_push are strings, so callers compare their
 * text rather than read a boolean. The class attaches no meaning, validation or defaults to any
 * value.
 */
package com.valrovan.sdk.dto;

public class InitResponse extends BaseResponse {

    /**
     * Public and never assigned in this class, so it stays null until code outside it sets it.
     */
    public Data data;

    /**
     * A non-static inner class, so each Data instance is tied to an enclosing InitResponse, and
     * creating one needs an outer instance, as in response.new Data().
     */
    public class Data{

        /**
         * Explicit no-argument constructor; like any inner-class constructor it also takes the
         * enclosing InitResponse implicitly.
         */
        public Data() {
        }

        /**
         * Shares its name with the access_token request fields in AppUpdateRequest and
         * GetPcLoginCodeRequest, but nothing here copies it across; callers must pass it on
         * themselves.
         */
        private String access_token;
        private String notice;
        /**
         * Kept as text like the other is_ fields; any comparison against expected values happens
         * in the callers.
         */
        private String is_update;
        private String is_push;
        private String is_barrage;
        private String login_notice;
        private String pay_notice;
        private String is_log;
        private String barrage_content;
        private String check_login;
        private String check_pay;
        /**
         * The only numeric field, so when never set it reads as 0, whereas every String field
         * reads as null.
         */
        private long alive;
        private String is_ota;
        private String is_autologin;
        private String is_pay_failover;
        private String is_vertify;
        private String vertify_key;
        private String h5_url;
        private String is_anti_addiction;
        /**
         * Kept as a String; no parsing or time zone handling happens in this class.
         */
        private String current_time;
        private String protocal_url;
        private String protocal_version;
        /**
         * Held as one opaque string; any structure inside it is left for callers to parse.
         */
        private String config;
        private String protocal_update;
        private String record_number;
        private String record_number_url;
        private String is_scan;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getIs_update() {
            return is_update;
        }

        public void setIs_update(String is_update) {
            this.is_update = is_update;
        }

        public String getIs_push() {
            return is_push;
        }

        public void setIs_push(String is_push) {
            this.is_push = is_push;
        }

        public String getIs_barrage() {
            return is_barrage;
        }

        public void setIs_barrage(String is_barrage) {
            this.is_barrage = is_barrage;
        }

        public String getLogin_notice() {
            return login_notice;
        }

        public void setLogin_notice(String login_notice) {
            this.login_notice = login_notice;
        }

        public String getPay_notice() {
            return pay_notice;
        }

        public void setPay_notice(String pay_notice) {
            this.pay_notice = pay_notice;
        }

        public String getIs_log() {
            return is_log;
        }

        public void setIs_log(String is_log) {
            this.is_log = is_log;
        }

        public String getBarrage_content() {
            return barrage_content;
        }

        public void setBarrage_content(String barrage_content) {
            this.barrage_content = barrage_content;
        }

        public String getCheck_login() {
            return check_login;
        }

        public void setCheck_login(String check_login) {
            this.check_login = check_login;
        }

        public String getCheck_pay() {
            return check_pay;
        }

        public void setCheck_pay(String check_pay) {
            this.check_pay = check_pay;
        }

        /**
         * Returns the raw long with no unit conversion applied.
         */
        public long getAlive() {
            return alive;
        }

        public void setAlive(long alive) {
            this.alive = alive;
        }

        public String getIs_ota() {
            return is_ota;
        }

        public void setIs_ota(String is_ota) {
            this.is_ota = is_ota;
        }

        public String getIs_autologin() {
            return is_autologin;
        }

        public void setIs_autologin(String is_autologin) {
            this.is_autologin = is_autologin;
        }

        public String getIs_pay_failover() {
            return is_pay_failover;
        }

        public void setIs_pay_failover(String is_pay_failover) {
            this.is_pay_failover = is_pay_failover;
        }

        public String getIs_vertify() {
            return is_vertify;
        }

        public void setIs_vertify(String is_vertify) {
            this.is_vertify = is_vertify;
        }

        public String getVertify_key() {
            return vertify_key;
        }

        public void setVertify_key(String vertify_key) {
            this.vertify_key = vertify_key;
        }

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public String getIs_anti_addiction() {
            return is_anti_addiction;
        }

        public void setIs_anti_addiction(String is_anti_addiction) {
            this.is_anti_addiction = is_anti_addiction;
        }

        public String getCurrent_time() {
            return current_time;
        }

        public void setCurrent_time(String current_time) {
            this.current_time = current_time;
        }

        public String getProtocal_url() {
            return protocal_url;
        }

        public void setProtocal_url(String protocal_url) {
            this.protocal_url = protocal_url;
        }

        public String getProtocal_version() {
            return protocal_version;
        }

        public void setProtocal_version(String protocal_version) {
            this.protocal_version = protocal_version;
        }

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public String getProtocal_update() {
            return protocal_update;
        }

        public void setProtocal_update(String protocal_update) {
            this.protocal_update = protocal_update;
        }

        public String getRecord_number() {
            return record_number;
        }

        public void setRecord_number(String record_number) {
            this.record_number = record_number;
        }

        public String getRecord_number_url() {
            return record_number_url;
        }

        public void setRecord_number_url(String record_number_url) {
            this.record_number_url = record_number_url;
        }

        public String getIs_scan() {
            return is_scan;
        }

        public void setIs_scan(String is_scan) {
            this.is_scan = is_scan;
        }
    }
}
