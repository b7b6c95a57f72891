/*
 * Holds the user returned by a login call: the account, the union uid and login token that the
 * login-success callbacks pass on, and a nested certification result. Most fields have a getter
 * and a setter; is_bind and cert can only be read.
 */
package com.valrovan.official.vo;

/**
 * 用户信息：登录接口返回的用户数据，以及短信登录时的验证码
 */
public class UserBean {

    private String account;
    /**
     * Only a guest login answers with the generated password.
     */
    private String password;
    /**
     * 11 account, 12 guest, 13 mobile
     */
    private int type;
    /**
     * 1 when the account is bound to a mobile number
     */
    private int is_bind;
    private String union_uid;
    private String login_token;
    private String sms_code;
    private CertResult cert;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any value other than exactly 1, including the default 0, reads as unbound.
     */
    public boolean isBind() {
        return is_bind == 1;
    }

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

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    /**
     * No setter exists in this class, so callers should expect null when no certification object
     * was filled in.
     */
    public CertResult getCert() {
        return cert;
    }
}
