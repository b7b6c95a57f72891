/*
 * Serves as the entry point the game calls for init, login, logout, exit, role reporting and
 * payment. valroVanInit must succeed before valroVanLogin does anything but report failure,
 * because it fills ValroVanContext with the app info and the init reply and sets initStatus. Login
 * and payment hand off to activities, and their results reach the game later through
 * CallbackHelper's static listeners. Network work goes through UserManager.request, so its
 * callbacks arrive on the main thread.
 */
package com.valrovan.official.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.PyActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.InitialResult;

/**
 * 官方 SDK 对外接口
 */
public class Api {

    private static final String TAG = "Api";

    private static Api sInstance;

    private Api() {
    }

    public static synchronized Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }

    /**
     * 初始化：保存应用信息，请求初始化接口，结果在主线程回调
     */
    public void valroVanInit(Activity activity, AppInfo appInfo, final CallbackHelper.OnInitListener listener) {
        // 保留游戏的 Activity：登录失败提示框（CallbackHandler）用它弹出
        ValroVanContext.context = activity;
        ValroVanContext.appInfo = appInfo;
        // Copied out of appInfo so that other code reads host, language and the cloud flag from
        // ValroVanContext; CloudUtils checks clound_game.
        ValroVanContext.host = appInfo.getHost();
        ValroVanContext.language = appInfo.getLanguage();
        ValroVanContext.clound_game = appInfo.getClound_game();
        // OkHttpUtil 创建时要用 ResourcesUtil.get()
        ResourcesUtil.get(activity);

        // The init reply is parsed as a raw JsonObject; only its data member becomes the
        // InitialResult.
        UserManager.getInstance(activity).request(activity, NetMsgHandler.createInitRequest(activity), JsonObject.class,
                new IResponse<JsonObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(JsonObject res) {
                        ValroVanContext.initResultBean = new Gson().fromJson(res.get("data"), InitialResult.class);
                        // Set after initResultBean is filled, so isInitSucc() is true only once
                        // the init result is in place.
                        ValroVanContext.initStatus = ValroVanContext.INIT_SUCC;
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(ValroVanException e) {
                        // No retry here; the code and message go straight to the game's init
                        // listener.
                        ValroVanContext.initStatus = ValroVanContext.INIT_FAIL;
                        listener.onFailure(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * 登录：有可自动登录的用户且允许自动登录时走自动登录，否则进入登录首页
     */
    public void valroVanLogin(Activity activity, boolean isNotAutoLogin) {
        // Without a successful init the game gets code -100 through its user listener and no
        // screen opens.
        if (!ValroVanContext.isInitSucc()) {
            CallbackHelper.onLoginFailure(-100, "SDK未初始化成功");
        } else if (!isNotAutoLogin && UserManager.getInstance(activity).isAutoLogin(activity)) {
            AutoLoginActivity.startAutoLogin(activity);
        } else {
            IndexActivity.startIndex(activity, false);
        }
    }

    /**
     * 注销：去掉保存的登录令牌
     */
    public void valroVanLogout(Activity activity) {
        // Only the saved token is cleared; the login record stays in the saved list.
        UserManager.getInstance(activity).clearLoginToken(activity);
        ValroVanContext.isLogin = false;
        CallbackHelper.onLogout();
    }

    /**
     * 官方 SDK 没有退出界面，由游戏处理退出
     */
    public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener listener) {
        // Calls only onGameExit; onChannelExit is not called here.
        listener.onGameExit();
    }

    /**
     * 上报角色信息（后台请求）
     */
    public void setRoleData(Context context, GameRoleBean role) {
        // Sent in the background through UserManager.request; the result is only logged, and the
        // game is not told.
        UserManager.getInstance(context).request(context, NetMsgHandler.createCollectRoleRequest(role.getBalance(),
                role.getChannel(), role.getLevel(), role.getMount(), role.getPartyname(), role.getRoleid(),
                role.getRolename(), role.getServer_id(), role.getSex(), role.getSword(), role.getType(), role.getVip()),
                BaseResponse.class, new IResponse<BaseResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(BaseResponse res) {
                        Log.i(TAG, "setRoleData success");
                    }

                    @Override
                    public void onError(ValroVanException e) {
                        Log.e(TAG, "setRoleData failure: " + e.getCode() + ", " + e.getMessage());
                    }
                });
    }

    /**
     * 支付：保留本次支付的回调，打开支付界面
     */
    public void valroVanCharge(Context context, String orderId, String goodName, long amount, String serverNo,
                               String roleName, String roleLevel, boolean isFixed, String extension,
                               CallbackHelper.OnChargeListener listener) {
        // Stored before the pay screen starts so its result reaches this listener through
        // CallbackHelper; the next charge replaces it.
        CallbackHelper.setOnChargeListener(listener);
        PyActivity.startGetPayChannel(context, orderId, goodName, amount, serverNo, null, roleName, roleLevel,
                extension, isFixed);
    }

    /**
     * These lifecycle and result hooks are empty.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
