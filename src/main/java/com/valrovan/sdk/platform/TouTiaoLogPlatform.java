/*
 * Platform adapter that drives the Api singleton for init, login, logout, exit, role data, payment
 * and activity lifecycle, and adds AppLog analytics. init builds an AppInfo from the ln_*
 * properties, starts Api init, and installs a user listener. On repackaged builds that listener
 * tags AppLog with the union uid, runs the fusion login and reports a register event for new
 * users. Other methods do nothing until init has set mApi. onResume and onPause also wait for init
 * to succeed. onCreate stores the activity that getAdverExt needs and configures AppLog from
 * manifest meta-data.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.JsonObject;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日头条数据上报
 */
public class TouTiaoLogPlatform extends ThridPartyPlatform {

    /**
     * Built in init from the ln_* properties and handed to Api init.
     */
    private AppInfo appInfo;
    private Api mApi;

    private static final String TAG = TouTiaoLogPlatform.class.getSimpleName();
    /**
     * Set on init success. It gates onResume and onPause only.
     */
    private boolean isInit;
    /**
     * Set in onCreate and read only by getAdverExt, which returns an empty string until onCreate
     * has run.
     */
    private Activity mActivity;

    @Override
    public void init(final Activity activity, Properties properties, final CallbackHandler.OnInitListener initListener) {
        Log.d(TAG, "init");
        // mApi is assigned before the init result arrives, so the null checks elsewhere pass as
        // soon as init is called, even if init later fails. That gap is why onResume and onPause
        // also check isInit.
        mApi = Api.getInstance();

        appInfo = new AppInfo();
        // A missing property key yields null, which is passed into AppInfo as is.
        appInfo.setAppId(properties.getProperty("ln_appid"));
        appInfo.setAppSeceret(properties.getProperty("ln_appkey"));
        appInfo.setAdVer(properties.getProperty("ln_fusion_ver"));
        appInfo.setHost(FusionSdkContext.host);
        appInfo.setLanguage(FusionSdkContext.language);

        mApi.valroVanInit(activity, appInfo, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                // Copies the anti-addiction flag into ValroVanContext. FusionSdkContext.initResult
                // must be non-null by the time Api init succeeds, or this line throws before
                // isInit is set.
                ValroVanContext.initResultBean.isAntiAddiction = FusionSdkContext.initResult.isAntiAddiction();
                isInit = true;
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (initListener != null) {
                    initListener.onFailure(code, msg);
                }
            }
        });

        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override
            public void onLoginSuccess(final String account, final String unionUid, final String login_token) {
                // On the repackaged path this listener does not call
                // CallbackHandler.onLoginSuccess itself. The outcome is left to doFusionSdkLogin,
                // and the IResponse below only adds register reporting.
                if (SdkAgent.isRepackage()) {
                    // The AppLog user id is set before the fusion login, so the register event
                    // below is attributed to the union uid. It is cleared again in onLogout.
                    AppLog.setUserUniqueID(unionUid);
                    doFusionSdkLogin(activity, true, new IResponse<LoginResponse>() {
                        @Override
                        public void onStart() {

                        }

                        // Fusion login errors produce no analytics event and are not passed on
                        // from here.
                        @Override
                        public void onError(ValroVanFusionException e) {

                        }

                        @Override
                        public void onComplete(LoginResponse response) {
                            // response.data must be non-null. An is_new_user value of 1 reports
                            // one register event with method "valrovan" and success true; any
                            // other value reports nothing.
                            if (1 == response.data.getIs_new_user()) {
                                //上报注册
                                GameReportHelper.onEventRegister("valrovan", true);
                            }
                        }
                    }, account, unionUid, login_token);
                } else {
                    CallbackHandler.onLoginSuccess(account, unionUid, login_token);
                }
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                CallbackHandler.onLoginFailure(code, msg);
            }

            @Override
            public void onLogout() {
                // The AppLog user id is cleared before the logout is passed on, so later events
                // are no longer tied to the old uid.
                AppLog.setUserUniqueID(null);
                CallbackHandler.onLogoutSuccess();
            }
        });

    }

    @Override
    public void login(Activity activity) {
        if (mApi != null) {
            // FusionSdkContext.isNotAutoLogin decides whether Api may log in automatically.
            mApi.valroVanLogin(activity, FusionSdkContext.isNotAutoLogin);
        }
    }

    @Override
    public void logout(Activity activity) {
        if (mApi != null) {
            mApi.valroVanLogout(activity);
        }
    }

    @Override
    public void exit(Activity activity, final CallbackHandler.OnExitListener onExitListener) {
        if (mApi != null) {
            // Api's exit flow picks which exit callback fires. Both are passed to the caller's
            // listener and logged only when a listener was given.
            mApi.ValroVanExit(activity, new CallbackHelper.OnExitListener() {
                @Override
                public void onGameExit() {
                    if (onExitListener != null) {
                        onExitListener.onGameExit();
                        Log.e("valrovan", "dialog exit");
                    }
                }

                @Override
                public void onChannelExit() {
                    if (onExitListener != null) {
                        onExitListener.onChannelExit();
                        Log.e("valrovan", "channel exit");
                    }
                }
            });
        } else {
            // Without an Api there is no exit flow, so a game exit is reported directly.
            if (onExitListener != null) {
                onExitListener.onGameExit();
                Log.e("valrovan", "game have exit");
            }
        }
    }


    private void showExitDialog(Activity activity) {
        // Confirm ends the process at once with System.exit(0); cancel only closes the dialog.
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("是否退出游戏?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        }).setNegativeButton("取消", null).show();

    }

    /**
     * 角色信息的上传接口
     */
    @Override
    public void setRoleData(Context context, GameRoleBean data) {
        if (mApi != null) {
            // Each field of the fusion GameRoleBean is copied to the same-named field of the
            // official bean, one setter per getter. data must be non-null.
            com.valrovan.official.vo.GameRoleBean gameRoleBean = new com.valrovan.official.vo.GameRoleBean();
            gameRoleBean.setBalance(data.getBalance());
            gameRoleBean.setChannel(data.getChannel());
            gameRoleBean.setLevel(data.getLevel());
            gameRoleBean.setMount(data.getMount());
            gameRoleBean.setPartyname(data.getPartyname());
            gameRoleBean.setRoleid(data.getRoleid());
            gameRoleBean.setRolename(data.getRolename());
            gameRoleBean.setServer_id(data.getServer_id());
            gameRoleBean.setSex(data.getSex());
            gameRoleBean.setSword(data.getSword());
            gameRoleBean.setType(data.getType());
            gameRoleBean.setVip(data.getVip());
            mApi.setRoleData(context, gameRoleBean);
        }
    }


    @Override
    public void onCreate(Activity activity) {
        // Stored first, so getAdverExt works even if the AppLog setup below throws.
        mActivity = activity;
        // If onCreate runs before init, mApi is still null and Api's onCreate is skipped; AppLog
        // setup still happens.
        if (mApi != null) {
            mApi.onCreate(activity);
        }
        try {

            // AppLog is configured from manifest meta-data. Without it (metaData is null) AppLog is
            // left unconfigured, as when the package is not found.
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when log_id is missing or not an int, so AppLog still
            // receives an id string.
            String appId = String.valueOf(appInfo.metaData.getInt("log_id"));
            // String.valueOf turns a missing log_channel into the four-letter string "null" rather
            // than a null reference.
            String channel = String.valueOf(appInfo.metaData.getString("log_channel"));
            InitConfig config = new InitConfig(appId, channel);
            config.setUriConfig(0);
            config.setImeiEnable(false);
            //关闭IMEI的获取
            config.setAutoTrackEnabled(true);
            //开启全埋点事件
            config.setLogEnable(false);
            //关闭AppLog日志
            AppLog.setEncryptAndCompress(true);
            //设置为true则使用加密算法压缩上报数据
            config.setEnablePlay(true);
            // The activity is passed to AppLog.init both as the context and as the third argument.
            AppLog.init(activity, config, activity);
            Log.d(TAG, "头条SDK初始化成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "头条SDK初始化失败");
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mApi != null) {
            mApi.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mApi != null) {
            mApi.onDestroy(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // isInit is set only by Api init success, so resume and pause are not passed on after a
        // failed or unfinished init.
        if (mApi != null && isInit) {
            mApi.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mApi != null && isInit) {
            mApi.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mApi != null) {
            mApi.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mApi != null) {
            mApi.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mApi != null) {
            mApi.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mApi != null) {
            mApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * **************************************以下为相关内部方法***********************************************
     **/
    @Override
    protected JSONObject getLoginParam(String... extras) throws JSONException {
        // extras must hold the account, union uid and login token in that order, as passed to
        // doFusionSdkLogin in init. Fewer than three values throws ArrayIndexOutOfBoundsException.
        JSONObject data = new JSONObject();
        data.put("account", extras[0]);
        data.put("union_uid", extras[1]);
        data.put("login_token", extras[2]);
        return data;
    }


    @Override
    public void parseOrderAndPay(Context context, JsonObject order, final CallbackHandler.OnChargeListener onChargeListener) {
        if (mApi == null) {
            return;
        }
        // Every key read here must be present and non-null, otherwise the read throws before
        // valroVanCharge is called.
        String channelUrl = order.get("ext").getAsString();
        // "gold" is read as a long and passed on as the charge price.
        long price = order.get("gold").getAsLong();
        String trade = order.get("order_id").getAsString();
        String productName = order.get("cp_goodName").getAsString();
        String server = order.get("cp_serverNo").getAsString();
        String nickname = order.get("cp_roleName").getAsString();
        String rolelevel = order.get("cp_rolelevel").getAsString();
        boolean isFixed = order.get("cp_isFixed").getAsBoolean();
        //领牛支付
        mApi.valroVanCharge(context, trade, productName, price, server, nickname, rolelevel, isFixed, channelUrl, new CallbackHelper.OnChargeListener() {
            @Override
            public void onSuccess(final PayResult payResult) {
                if (onChargeListener != null) {
                    // Only the amount and pay identifier are copied into the fusion PayResult;
                    // nothing else on the official result reaches the game.
                    com.valrovan.sdk.vo.PayResult result = new com.valrovan.sdk.vo.PayResult();
                    result.setAmount(payResult.getAmount());
                    result.setPayIdentify(payResult.getPayIdentify());
                    onChargeListener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

                if (onChargeListener != null) {
                    // The code and message from Api are passed on unchanged.
                    onChargeListener.onFailure(code, msg);
                }
            }
        });
    }

    @Override
    public String getChannelAdver() {
        return "2";//头条对接
    }

    /**
     * 自主渠道上报ext字段
     */
    @Override
    public String getAdverExt() {
        if (mActivity != null) {
            // The channel is read by HumeSDK through the activity stored in onCreate.
            return HumeSDK.getChannel(mActivity);
        }
        return "";
    }

}
