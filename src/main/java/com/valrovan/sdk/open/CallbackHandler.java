/*
 * Static bridge between the platform adapters and CallbackAgent. Login success, login failure,
 * logout and compat calls are passed on to CallbackAgent, and the listener interfaces used by
 * games and adapters are declared here. Before passing on a login failure, onLoginFailure can show
 * a modal dialog when the app manifest sets the isShowToast meta-data flag. setOnUserListener and
 * setCompatListener wrap the caller's listener before handing it to CallbackAgent. The user
 * wrapper reposts each event onto the UI thread of FusionSdkContext.initContext, so that field
 * must be set before any login event arrives.
 */
package com.valrovan.sdk.open;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.agent.CallbackAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.vo.PayResult;

import org.json.JSONObject;

/**
 * 接口回调类
 */
public class CallbackHandler {

    /**
     * Passes the three login values to CallbackAgent unchanged. The adapters call this directly
     * only when they skip the fusion login request.
     */
    public static void onLoginSuccess(String account,
                                      String unionUid, String login_token) {
        CallbackAgent.onLoginSuccess(account,unionUid,login_token);
    }

    public static void onLoginFailure(int code, String msg) {
        // Stays false unless the flag is read. Any failure (package not found, or a null metaData
        // bundle when the manifest has no meta-data) is caught below and leaves the dialog off.
        boolean isShowToast = false;
        //判断是否存在配置
        try {
            ApplicationInfo appInfo = ValroVanContext.context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(ValroVanContext.context.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean returns the false default when the key is absent.
            isShowToast = appInfo.metaData.getBoolean("isShowToast", false);
            Log.e("lnsdk", "存在配置isShowToast: " +isShowToast);
        } catch (Exception e) {
            Log.e("lnsdk", "isShowToast获取错误: " + false);
            e.printStackTrace();
            isShowToast = false;
        }

        if (isShowToast) {
            // The layout, style and view ids are looked up by name through ResourcesUtil, so those
            // resource names must exist in the host package or the lookups fail.
            final View view = View.inflate(ValroVanContext.context, ResourcesUtil.get().getLayout("ln_login_failure_layout"), null);
            final AlertDialog dialog = new AlertDialog.Builder(ValroVanContext.context, ResourcesUtil.get().getStyle("Theme_Transparent"))
                    .setView(view)
                    .setCancelable(false)
                    .create();
            // The dialog is not cancelable, so this close button is the only way to dismiss it.
            view.findViewById(ResourcesUtil.get().getId("ln_login_failure_close_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((TextView)view.findViewById(ResourcesUtil.get().getId("ln_login_failure_text"))).setText("登录失败-" + msg + "-" + code);
            dialog.show();
        }
        // Runs whether or not the dialog was shown, and does not wait for the dialog to close.
        CallbackAgent.onLoginFailure(code,msg);
    }

    public static void onLogoutSuccess() {
        CallbackAgent.onLogoutSuccess();
    }

    //回调接口：设置领牛没有包含接口
    public static Object compatCallback(String channel, String clazz, String method, JSONObject param) {
        // Returns whatever CallbackAgent returns for this channel, class and method, so the caller
        // must know the result type.
        return CallbackAgent.compatCallback(channel,clazz,method,param);
    }

    /**
     * 身份验证成功回调接口
     */
    public interface OnVerifiMobileListener {
        void onSuccess();
        void onFailure(int code, String msg);
    }

    /**
     * 获取协议回调接口
     */
    public interface OnProtocolListener {
        void onGetSuccess(boolean isSubmit, String data);
        void onGetFailure(int code, String msg);
    }


    /**
     * 初始化回调接口
     */
    public interface OnInitListener {
        void onSuccess();
        void onFailure(int code, String msg);
    }

    /**
     * 用户回调接口
     */
    public interface OnUserListener {
        void onLoginSuccess(String account,
                            String unionUid, String login_token);
        void onLoginFailure(int code, String msg);
        void onLogout();
    }

    //登录回调暴露领牛内部接口：兼容接口
    public static void setOnUserListener(final OnUserListener onUserListener) {
        // The caller's listener is captured in a wrapper. A null onUserListener is accepted and
        // turns every event into a no-op.
        CallbackAgent.setOnUserListener(new CallbackHandler.OnUserListener() {
            @Override
            public void onLoginSuccess(final String account, final String unionUid, final String login_token) {
                if (onUserListener != null) {
                    // runOnUiThread runs the callback at once when already on the UI thread and
                    // otherwise posts it, so game listeners always see login events on the UI
                    // thread.
                    FusionSdkContext.initContext.runOnUiThread(new Runnable() {
                        public void run() {
                            onUserListener.onLoginSuccess(account,unionUid,login_token);
                        }
                    });
                }
            }

            @Override
            public void onLoginFailure(final int code, final String msg) {
                if (onUserListener != null) {
                    FusionSdkContext.initContext.runOnUiThread(new Runnable() {
                        public void run() {
                            onUserListener.onLoginFailure(code,msg);
                        }
                    });
                }
            }

            @Override
            public void onLogout() {
                if (onUserListener != null) {
                    FusionSdkContext.initContext.runOnUiThread(new Runnable() {
                        public void run() {
                            onUserListener.onLogout();
                        }
                    });
                }
            }
        });
    }

    //支付回调资料
    public interface OnChargeListener {
        void onSuccess(PayResult result);
        void onFailure(int code, String msg);
    }

    //兼容接口
    public interface ValroVanCompatListener {
        Object callback(String data);
    }

    public static void setCompatListener(final ValroVanCompatListener compatListener) {
        // The wrapper returns null to CallbackAgent whenever no compat listener was given.
        CallbackAgent.setCompatListener(new ValroVanCompatListener() {
            @Override
            public Object callback(String data) {
                if(compatListener != null){
                    return compatListener.callback(data);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * 退出回调接口
     */
    public interface OnExitListener {
        void onGameExit();//sdk自己的退出
        void onChannelExit();//渠道的退出
    }
}
