/*
 * Holds the data payload of the initialization reply as plain fields with getters and setters,
 * with no validation or parsing of its own. When the init request succeeds, InitialManager hands
 * the whole response to InitResult.parse.
 */
package com.valrovan.sdk.dto;

public class InitResponse extends BaseResponse {
    /**
     * Null until something assigns it, since the class gives it no default.
     */
    public Data data;
    /**
     * A non-static inner class, so each instance is tied to an enclosing InitResponse and can't be
     * created without one.
     */
    public class Data{
        /**
         * Field names keep the snake_case spelling, including protocal and vertify. Renaming one
         * breaks any mapping that matches fields by name.
         */
        private String access_token;
        private String notice;
        /**
         * Flags like this one are held as String, not boolean, so the values they accept are
         * decided by whoever reads them, not here.
         */
        private String is_update;
        private String is_push;
        private String is_barrage;
        private String pay_notice;
        private String login_notice;
        private String is_log;
        private String barrage_content;
        private String check_pay;
        private String check_login;
        /**
         * The only numeric field. As a primitive long it reads 0 when never set, while every
         * String field reads null.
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
         * Kept as a String, since this class does no time parsing.
         */
        private String current_time;
        //登录协议链接
        private String protocal_url;
        //登录协议版本号
        private String protocal_version;
        /**
         * Stored as a raw String, and any structure inside it is left to the reader.
         */
        private String config;
        // 协议
        private String protocal_update;
        /**
         * Accessors only copy the field, with no trimming or null substitution, so an unset value
         * comes back as null.
         */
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

        /**
         * Returned unchanged, and no query parameters are appended here.
         */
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

        /**
         * The update marker is a String like the other flags, and nothing in this class compares
         * it with protocal_version.
         */
        public String getProtocal_update() {
            return protocal_update;
        }

        public void setProtocal_update(String protocal_update) {
            this.protocal_update = protocal_update;
        }
    }
}
