/*
 * Models the login reply payload as fields with accessors, plus one helper that turns the
 * URL-encoded ext string into a JSON object. The helper never throws. On any failure it prints the
 * raw value and stack trace and returns an empty object, so callers get either the parsed content
 * or an empty one.
 */
package com.valrovan.sdk.dto;

import java.net.URLDecoder;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse {
    /**
     * Null until assigned, since nothing here creates a Data instance.
     */
    public Data data;
    /**
     * A non-static inner class, so every instance belongs to an enclosing LoginResponse.
     */
    public class Data{
        private String account;
        private String channel_uid;
        private String access_token;//游戏服务器的session
        private String token;//兼容后台的参数
        private String ext;
        private String user_id;
        private String user_name;
        private String uid;//兼容后台的参数
        /**
         * A primitive int, so it reads 0 when never set. No value of it is interpreted in this
         * class.
         */
        private int is_new_user;
        private String ip_info;

        /**
         * 用户体系的唯一标识
         */
        private String union_uid;

        /**
         * 后台登录标识
         */
        private String login_token;

        public String getUnion_uid() {
            return union_uid;
        }

        public void setUnion_uid(String union_uid) {
            this.union_uid = union_uid;
        }

        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getExt() {
            return ext;
        }

        //渠道openid，未对接可能没有
        public String getChannel_uid() {
            return channel_uid;
        }

        public void setChannel_uid(String channel_uid) {
            this.channel_uid = channel_uid;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
        public int getIs_new_user(){
            return is_new_user;
        }

        public String getIp_info() {
            return ip_info;
        }

        public void setIp_info(String ip_info) {
            this.ip_info = ip_info;
        }

        public void setIs_new_user(int is_new_user){
            this.is_new_user = is_new_user;
        }
        /**
         * ext参数转为JSONObject
         * @return Data.ext is null or parse error return empty JSONObject
         */
        public JSONObject getExtAsJson() {
            try {
                // Decoding turns percent-escapes into characters and '+' into a space, so
                // "%7B%22a%22%3A1%7D" becomes {"a":1} before JSON parsing. A null ext makes the
                // decoder throw, and the catch below absorbs that.
                String extDecode = URLDecoder.decode(ext, "UTF-8");
                return new JSONObject(extDecode);
            } catch (Exception e) {
                // Every exception lands here, including a malformed escape or text that isn't a
                // JSON object, so any bad ext ends at the empty-object return.
                System.out.println("ext="+ext);
                e.printStackTrace();
            }
            // Reached only after a caught failure. Each call builds a fresh object.
            return new JSONObject();
        }
    }
}
