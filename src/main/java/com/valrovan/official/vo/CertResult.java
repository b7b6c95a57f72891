/*
 * Carries the real-name certification state that comes with a login result, and through the static
 * certClose ends the login once the certification screen closes. On the success path, certClose
 * passes the account, union uid and login token of ValroVanContext.currentUser to the callback
 * helper, so that user must already be set when it runs.
 */
package com.valrovan.official.vo;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.CallbackHelper;

/**
 * 实名认证状态，随登录结果返回
 */
public class CertResult {

    /** 未认证 */
    public static final int CERT_NONE = 0;

    /**
     * 0 not certified, 1 certified under 18, 2 certified adult
     */
    private int force_cert_status;
    private String msg;
    /** 可试玩的截止时间（秒） */
    private long expire_time;
    /** 服务器当前时间（秒） */
    private long current_time;
    private boolean is_force;
    private boolean is_show_time;

    public int getForce_cert_status() {
        return force_cert_status;
    }

    public void setForce_cert_status(int force_cert_status) {
        this.force_cert_status = force_cert_status;
    }

    public String getMsg() {
        return msg;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public boolean isForce() {
        return is_force;
    }

    public boolean isShowTime() {
        return is_show_time;
    }

    /**
     * 认证界面关闭：认证成功或允许在线时登录完成，否则登录失败
     */
    public static void certClose(boolean success, boolean force, boolean allowOnline, String msg) {
        // Either flag is enough: success=false with allowOnline=true still reports a successful
        // login with the current user's values.
        if (success || allowOnline) {
            UserBean user = ValroVanContext.currentUser;
            CallbackHelper.onLoginSuccess(user.getAccount(), user.getUnion_uid(), user.getLogin_token());
        } else {
            CallbackHelper.onLoginFailure(-104, msg);
        }
    }
}
