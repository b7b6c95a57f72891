/*
 * Bridges the web page and the ValroVanSdk for one Activity: methods marked
 * @ValroVanJavascriptInterface start login, payment, role reporting, logout and browser opening,
 * and the nested listener classes send SDK results back to JavaScript through CallJsHandler.
 * getInstance keeps one shared adapter and rebuilds it when a different Activity asks, so later
 * calls act on that Activity. init is meant to run first: it reads app settings from two asset
 * property files, starts the SDK, and on success hands the page address from UrlParser to the
 * caller. The on* methods each forward one host Activity callback to the SDK.
 */
package com.valrovan.h5frame.logic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.valrovan.h5frame.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.h5frame.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.h5frame.util.UrlParser;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.io.InputStream;
import java.util.Properties;

/**
 * API适配器：<br>
 * 1. 用于暴露给前端页面的API；<br>
 * 2. 暴露的方法必须使用@ValroVanJavascriptInterface修饰；
 */
public class SdkApiAdapter {
    /**
     * SDK handle taken for the Activity given to the constructor; every bridge and lifecycle call
     * goes through it.
     */
    private ValroVanSdk mValroVanSdk;
    private Activity mActivity;

    /**
     * Single shared adapter; it is replaced, not reused, whenever getInstance receives another
     * Activity.
     */
    private static SdkApiAdapter sInstance;

    public static SdkApiAdapter getInstance(Activity activity) {
        // Compares by identity, so a recreated Activity (for example after rotation) gets a fresh
        // adapter and SDK handle instead of one bound to the old instance.
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new SdkApiAdapter(activity);
        }

        return sInstance;
    }

    private SdkApiAdapter(Activity activity) {
        mValroVanSdk = ValroVanSdk.getInstance(activity);
        mActivity = activity;
    }

    /**
     * 登录
     *
     * @param onUserListener
     */
    @ValroVanJavascriptInterface
    public void doLogin(CallbackHandler.OnUserListener onUserListener) {
        // The listener is stored in CallbackHandler before login starts, so the SDK's login result
        // can reach it; reversing these two lines could lose an early result.
        CallbackHandler.setOnUserListener(onUserListener);
        mValroVanSdk.valroVanLogin(mActivity);
    }

    /**
     * 打开浏览器
     *
     * @param url
     */
    @ValroVanJavascriptInterface
    public void openBrowser(final String url) {
        // Posted to the UI thread so the browser Activity is started there, whichever thread the
        // page's call arrives on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * 充值
     *
     * @param orderId
     * @param name
     * @param price
     * @param desc
     * @param custominfo
     * @param currency
     * @param appParter
     * @param onChargeListener
     */
    @ValroVanJavascriptInterface
    public void doPay(String orderId, String name, String price, String desc, String custominfo,
                      String currency, String appParter, CallbackHandler.OnChargeListener onChargeListener) {
        // The price string must be a whole number: "600" becomes 600L, while "6.00" or an empty
        // string throws NumberFormatException out of doPay before the SDK is called. The true
        // flag, appParter and the empty string are passed as fixed arguments.
        mValroVanSdk.valroVanCharge(mActivity, orderId, name, Long.parseLong(price), desc, custominfo,
                currency, true, appParter, "", onChargeListener);
    }

    /**
     * 上报角色信息
     *
     * @param type     上报类型
     * @param serverId 服务器ID
     * @param serverName 服务器名称
     * @param roleId   角色ID
     * @param roleName 角色名称
     * @param roleLevel 角色等级
     * @param roleVip  角色vip等级
     * @param roleExt  扩展
     */
    @ValroVanJavascriptInterface
    public void setRoleData(String type, String serverId, String serverName, String roleId,
                            String roleName, String roleLevel, String roleVip, String roleExt) {
        // Copies the page's strings field by field into the bean that the SDK's setRoleData
        // expects.
        GameRoleBean roleBean = new GameRoleBean();
        roleBean.setType(type);
        roleBean.setServer_id(serverId);
        roleBean.setServer_name(serverName);
        roleBean.setRoleid(roleId);
        roleBean.setRolename(roleName);
        roleBean.setLevel(roleLevel);
        roleBean.setVip(roleVip);
        mValroVanSdk.setRoleData(mActivity, roleBean);
    }

    /**
     * 登出/注销
     */
    @ValroVanJavascriptInterface
    public void logout() {
        mValroVanSdk.valroVanLogout(mActivity);
    }

    /**
     * 初始化
     *
     * @param initListener
     */
    public void init(GameInitListener initListener) {
        // Both files load into this one Properties object, so a key found in both takes the value
        // from ln_version.properties.
        Properties pp = new Properties();

        try {
            // If opening or reading either file fails, the exception skips the remaining loads and
            // init continues with whatever keys were already read.
            InputStream inputStream = mActivity.getAssets().open("channel.properties");
            pp.load(inputStream);
            inputStream.close();
            inputStream = mActivity.getAssets().open("ln_version.properties");
            pp.load(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing key falls back to an empty string, so the SDK is still initialised, just with
        // empty app values.
        String valrovan_appId = pp.getProperty("ln_appid", "");
        String valrovan_appSeceret = pp.getProperty("ln_appkey", "");

        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(valrovan_appId);
        appInfo.setAppSeceret(valrovan_appSeceret);

        mValroVanSdk.valroVanInit(mActivity, appInfo, new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                // A null listener is allowed; the SDK result is then simply dropped.
                if (initListener != null) {
                    // The page address is read from the app's manifest meta-data only after the
                    // SDK reports success.
                    String url = UrlParser.parse(mActivity);
                    initListener.onSuccess(url);
                }
            }

            @Override
            public void onFailure(int c, String msg) {
                if (initListener != null) {
                    initListener.onFailed();
                }
            }
        });
    }

    /**
     * SDK初始化监听器
     */
    public interface GameInitListener {
        /**
         * Receives the address of the page to load; it is an empty string when UrlParser could not
         * read it.
         */
        void onSuccess(String appUrl);

        void onFailed();
    }

    public void onCreate() {
        mValroVanSdk.onCreate(mActivity);
    }

    public void onResume() {
        mValroVanSdk.onResume(mActivity);
    }

    public void onStart() {
        mValroVanSdk.onStart(mActivity);
    }

    public void onRestart() {
        mValroVanSdk.onRestart(mActivity);
    }

    public void onPause() {
        mValroVanSdk.onPause(mActivity);
    }

    public void onStop() {
        mValroVanSdk.onStop(mActivity);
    }

    public void onDestroy() {
        mValroVanSdk.onDestroy(mActivity);
    }

    public void onNewIntent(Intent intent) {
        mValroVanSdk.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mValroVanSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mValroVanSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Bundle outState) {
        mValroVanSdk.onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mValroVanSdk.onConfigurationChanged(newConfig);
    }

    /**
     * 用户登录/注册/注销监听器
     */
    @ValroVanJavascriptCallback
    public static class GameOnUserListener extends CallJsHandler implements CallbackHandler.OnUserListener {
        @Override
        public void onLoginSuccess(String tID, String userId, String token) {
            // A successful login reports 0 followed by the SDK's tID, userId and token.
            postCallback(0, tID, userId, token);
        }

        @Override
        public void onLoginFailure(int errReason, String msg) {
            // A failed login passes the SDK's error reason and message on unchanged.
            postCallback(errReason, msg);
        }

        @Override
        public void onLogout() {
            // Logout uses a different postCallback form that starts with the "logout" name.
            postCallback("logout", 0);
        }
    }

    /**
     * 支付回调监听器
     */
    @ValroVanJavascriptCallback
    public static class GameOnChargeListener extends CallJsHandler implements CallbackHandler.OnChargeListener {
        @Override
        public void onSuccess(PayResult payResult) {
            // Only 0 is sent on success; nothing from PayResult reaches the page.
            postCallback(0);
        }

        @Override
        public void onFailure(int errReason, String msg) {
            postCallback(errReason, msg);
        }
    }

}
