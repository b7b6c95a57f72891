/*
 * Holds the game's listeners in static fields and forwards SDK events to them: login success,
 * failure and logout go to one user listener, and payment results go to the charge listener of the
 * current payment. Each forwarding method does nothing when its listener is null, so events before
 * setOnUserListener or setOnChargeListener are dropped, not queued. Setting a listener replaces
 * the one before it.
 */
package com.valrovan.official.open;

import android.util.Log;

import com.valrovan.official.vo.PayResult;

import org.json.JSONObject;

/**
 * 官方 SDK 回调给渠道层（平台）的出口
 */
public class CallbackHelper {

    private static final String TAG = "CallbackHelper";

    private static OnUserListener sOnUserListener;

    /**
     * 当前这笔支付的回调
     */
    private static OnChargeListener sOnChargeListener;

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface OnUserListener {
        void onLoginSuccess(String account, String unionUid, String login_token);

        void onLoginFailure(int code, String msg);

        void onLogout();
    }

    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }

    public interface OnChargeListener {
        void onSuccess(PayResult result);

        void onFailure(int code, String msg);
    }

    /**
     * Api.valroVanLogin reports a failed init through this listener, so it must be set first for
     * the game to hear that failure.
     */
    public static void setOnUserListener(OnUserListener listener) {
        sOnUserListener = listener;
    }

    /**
     * Api.valroVanCharge calls this for every payment, so the latest charge's listener wins; it is
     * not cleared after a result.
     */
    public static void setOnChargeListener(OnChargeListener listener) {
        sOnChargeListener = listener;
    }

    public static void onLoginSuccess(String account, String unionUid, String loginToken) {
        if (sOnUserListener != null) {
            sOnUserListener.onLoginSuccess(account, unionUid, loginToken);
        }
    }

    public static void onLoginFailure(int code, String msg) {
        if (sOnUserListener != null) {
            sOnUserListener.onLoginFailure(code, msg);
        }
    }

    public static void onLogout() {
        if (sOnUserListener != null) {
            sOnUserListener.onLogout();
        }
    }

    public static void onChargeSuccess(PayResult result) {
        if (sOnChargeListener != null) {
            sOnChargeListener.onSuccess(result);
        }
    }

    public static void onChargeFailure(int code, String msg) {
        if (sOnChargeListener != null) {
            sOnChargeListener.onFailure(code, msg);
        }
    }

    /**
     * 注册成功：记录日志
     */
    public static void onRegisterSuccess(String account, JSONObject ext) {
        // Registration is only logged; no listener is told.
        Log.i(TAG, "onRegisterSuccess account = " + account + ", ext = " + ext);
    }
}
