/*
 * Base type that every channel platform extends. Subclasses supply init, login, logout, exit, role
 * reporting, activity lifecycle hooks, the login parameters and order parsing. The shared
 * doFusionSdkLogin turns getLoginParam's JSON into a login request, runs it through
 * OkHttpAsyncTask, and reports the outcome to CallbackHandler before the caller's listener hears
 * it. invokeMethod, getChannelAdver and getAdverExt give defaults that a subclass may override.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道平台基类
 */
public abstract class ThridPartyPlatform {

    public abstract void init(Activity activity, Properties properties, CallbackHandler.OnInitListener initListener);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity, CallbackHandler.OnExitListener onExitListener);

    public abstract void setRoleData(Context context, GameRoleBean data);

    /**
     * 以下为activity的生命周期管理
     **/
    public abstract void onCreate(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 融合登录请求的data参数
     */
    protected abstract JSONObject getLoginParam(String... extras) throws JSONException;

    /**
     * 解析融合下单结果并调起渠道支付
     */
    public abstract void parseOrderAndPay(Context context, JsonObject order, CallbackHandler.OnChargeListener onChargeListener);

    /**
     * 第三方扩展接口
     */
    public Object invokeMethod(Activity activity, String type, String data) {
        // Default for channels with no extensions: every type yields null.
        return null;
    }

    /**
     * 渠道广告版本
     */
    public String getChannelAdver() {
        // Default ad version "1" for any platform that does not override this.
        return "1";
    }

    /**
     * 自主渠道上报ext字段
     */
    public String getAdverExt() {
        return "";
    }

    /**
     * 融合登录：成功后回调CallbackHandler.onLoginSuccess，失败回调CallbackHandler.onLoginFailure，然后再通知listener
     */
    public void doFusionSdkLogin(Activity activity, boolean showLoading, final IResponse<LoginResponse> listener, String... extras) {
        String data;
        try {
            // Built before anything else so a bad parameter fails early: the catch below reports
            // the failure to CallbackHandler and to the listener, then returns without sending a
            // request.
            data = getLoginParam(extras).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            ValroVanFusionException ex = new ValroVanFusionException(-101, com.valrovan.official.common.Constant.Message.HTTP_PARSE_ERROR);
            CallbackHandler.onLoginFailure(ex.getCode(), ex.getMessage());
            if (listener != null) {
                listener.onError(ex);
            }
            return;
        }
        // Wraps the caller's listener so CallbackHandler hears each result first; listener may be
        // null, and then only CallbackHandler is told.
        OkHttpAsyncTask<LoginResponse> loginTask = new OkHttpAsyncTask<>(new IResponse<LoginResponse>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onComplete(LoginResponse response) {
                // Reads account, union uid and token from response.data, so the parsed response
                // must carry a data object.
                CallbackHandler.onLoginSuccess(response.data.getAccount(), response.data.getUnion_uid(), response.data.getLogin_token());
                if (listener != null) {
                    listener.onComplete(response);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                CallbackHandler.onLoginFailure(e.getCode(), e.getMessage());
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }, LoginResponse.class, activity, showLoading);
        loginTask.setCancelAble(false);
        // The request copies FusionSdkContext.initResult's access token, so fusion init must have
        // stored a result before login.
        loginTask.execute(NetMsgHandler.createLoginRequest(activity, data));
    }
}
