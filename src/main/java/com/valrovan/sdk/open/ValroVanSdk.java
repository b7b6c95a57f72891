/*
 * Entry points the game calls; most forward straight to the channel platform chosen by SdkAgent.
 * Init reads the channel and version property files from assets into shared context fields. It
 * then runs the fusion activate and init requests, and only after init succeeds does it hand the
 * same properties and listener to the platform. Charging creates a fusion order carrying the last
 * reported role and gives the order data to the platform for payment, so setRoleData should come
 * before valroVanCharge.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.logic.InitialManager;
import com.valrovan.sdk.logic.ProtocolManager;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;

import java.io.InputStream;
import java.util.Properties;

/**
 * 融合SDK对游戏的接口
 */
public class ValroVanSdk {

    private static ValroVanSdk sInstance;

    private ThridPartyPlatform mPlatform;

    /**
     * 最近一次上报的角色，下单时带上
     */
    private GameRoleBean mGameRoleBean;

    /**
     * The platform is fixed when the singleton is first created.
     */
    private ValroVanSdk() {
        mPlatform = SdkAgent.getPlatform();
    }

    /**
     * The context argument is not read; the first call creates the only instance.
     */
    public static synchronized ValroVanSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ValroVanSdk();
        }
        return sInstance;
    }

    /**
     * 初始化：先融合初始化，成功后再初始化渠道平台
     */
    public void valroVanInit(final Activity activity, AppInfo appInfo, final CallbackHandler.OnInitListener listener) {
        FusionSdkContext.initContext = activity;
        //资源加载器
        ResourcesUtil.get(activity);

        final Properties properties = new Properties();
        // Both files load into one Properties, so a key in the second file replaces the same key
        // from the first. If the first file fails, the exception skips the second too. The keys
        // below then fall back to empty strings and host stays null.
        try {
            InputStream is = activity.getAssets().open("channel.properties");
            properties.load(is);
            is.close();
            is = activity.getAssets().open("ln_version.properties");
            properties.load(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FusionSdkContext.fusionAppId = properties.getProperty("ln_fusion_appid", "");
        FusionSdkContext.fusionAppKey = properties.getProperty("ln_fusion_appkey", "");
        FusionSdkContext.fusionVer = properties.getProperty("ln_fusion_ver", "");
        FusionSdkContext.fusionAdVer = mPlatform.getChannelAdver();
        // OkHttpUtil只在第一次创建时读取host，必须在第一个请求之前设置
        FusionSdkContext.host = properties.getProperty("ln_host");
        ValroVanContext.host = FusionSdkContext.host;
        // 游戏传入的官方appid和appkey
        properties.setProperty("ln_appid", appInfo.getAppId());
        properties.setProperty("ln_appkey", appInfo.getAppSeceret());
        SdkAgent.setProperties(properties);

        // activate is started before init; both go through the same InitialManager instance.
        InitialManager.getInstance(activity).activate(activity);
        InitialManager.getInstance(activity).init(activity, mPlatform.getAdverExt(), new IResponse<InitResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(InitResult initResult) {
                // The server's protocol version and address are saved only when a version came
                // back.
                if (!StringUtils.isEmpty(initResult.getProtocal_version())) {
                    ProtocolManager.getInstance().saveRemoteVersion(activity, initResult.getProtocal_version(), initResult.getProtocal_url());
                }
                // The game's listener hears success only from the platform init, never from the
                // fusion init itself.
                mPlatform.init(activity, properties, listener);
            }

            @Override
            public void onError(ValroVanFusionException e) {
                // The listener may be null, and then a fusion init failure goes unreported.
                if (listener != null) {
                    listener.onFailure(e.getCode(), e.getMessage());
                }
            }
        });
    }

    public void valroVanLogin(Activity activity) {
        mPlatform.login(activity);
    }

    public void valroVanLogout(Activity activity) {
        mPlatform.logout(activity);
    }

    public void valroVanExit(Activity activity, CallbackHandler.OnExitListener onExitListener) {
        mPlatform.exit(activity, onExitListener);
    }

    /**
     * 上报角色信息，并保存给下次下单使用
     */
    public void setRoleData(Context context, GameRoleBean data) {
        // Only the latest role is kept; before the first report, orders go out with null.
        mGameRoleBean = data;
        mPlatform.setRoleData(context, data);
    }

    /**
     * 充值：融合下单，再由渠道平台支付
     */
    public void valroVanCharge(final Activity activity, String orderId, String name, long price, String desc,
                               String custominfo, String currency, boolean isFixed, String appParter, String ext,
                               final CallbackHandler.OnChargeListener onChargeListener) {
        // An order failure goes to onFailure here; a successful order's data is passed to the
        // platform along with the same listener.
        OkHttpAsyncTask<OrderResponse> orderTask = new OkHttpAsyncTask<>(new IResponse<OrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(OrderResponse response) {
                mPlatform.parseOrderAndPay(activity, response.data, onChargeListener);
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (onChargeListener != null) {
                    onChargeListener.onFailure(e.getCode(), e.getMessage());
                }
            }
        }, OrderResponse.class, activity, true);
        // The loading dialog cannot be closed with Back while the order is being created.
        orderTask.setCancelAble(false);
        orderTask.execute(NetMsgHandler.createOrderRequest(activity, orderId, name, price, desc, custominfo,
                currency, isFixed, appParter, ext, mGameRoleBean));
    }

    /**
     * 以下为activity的生命周期管理
     **/
    public void onCreate(Activity activity) {
        mPlatform.onCreate(activity);
    }

    public void onResume(Activity activity) {
        mPlatform.onResume(activity);
    }

    public void onStart(Activity activity) {
        mPlatform.onStart(activity);
    }

    public void onRestart(Activity activity) {
        mPlatform.onRestart(activity);
    }

    public void onPause(Activity activity) {
        mPlatform.onPause(activity);
    }

    public void onStop(Activity activity) {
        mPlatform.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mPlatform.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        mPlatform.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPlatform.onActivityResult(requestCode, resultCode, data);
    }

    // 渠道平台没有以下接口
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }
}
