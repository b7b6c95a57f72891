/*
 * Keeps the game's registered user listener and compat listener in static fields and forwards
 * login, login failure and logout events to them. Each forward is skipped when its listener is
 * null, so events raised before registration are dropped, not queued. Registering again replaces
 * the earlier listener.
 */
package com.valrovan.sdk.agent;

import com.valrovan.sdk.open.CallbackHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存CallbackHandler注册的回调，并把事件分发给它们
 */
public class CallbackAgent {

    private static CallbackHandler.OnUserListener sOnUserListener;

    private static CallbackHandler.ValroVanCompatListener sCompatListener;

    public static void setOnUserListener(CallbackHandler.OnUserListener onUserListener) {
        sOnUserListener = onUserListener;
    }

    public static void setCompatListener(CallbackHandler.ValroVanCompatListener compatListener) {
        sCompatListener = compatListener;
    }

    public static void onLoginSuccess(String account, String unionUid, String login_token) {
        if (sOnUserListener != null) {
            sOnUserListener.onLoginSuccess(account, unionUid, login_token);
        }
    }

    public static void onLoginFailure(int code, String msg) {
        if (sOnUserListener != null) {
            sOnUserListener.onLoginFailure(code, msg);
        }
    }

    public static void onLogoutSuccess() {
        if (sOnUserListener != null) {
            sOnUserListener.onLogout();
        }
    }

    /**
     * 兼容接口：{"channel":..,"clazz":..,"method":..,"param":{..}}交给兼容回调，返回它的结果
     */
    public static Object compatCallback(String channel, String clazz, String method, JSONObject param) {
        // Callers get null both here and when the listener itself returns null, so they cannot
        // tell the two cases apart.
        if (sCompatListener == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("channel", channel);
            data.put("clazz", clazz);
            data.put("method", method);
            data.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sCompatListener.callback(data.toString());
    }
}
