/*
 * Platform adapter that maps the fusion SDK's platform calls onto the Api singleton, without
 * analytics. init keeps the properties, builds an AppInfo that includes the cloud-game flag,
 * starts Api init, and installs a user listener. That listener either runs the fusion login on
 * repackaged builds or passes the login to CallbackHandler, and it records the union uid either
 * way. Login, logout, role, pay and lifecycle calls do nothing until init sets mApi. invokeMethod
 * answers a getLnUnionUid request with that uid and the fusion app id.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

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

public class ValroVanPlatform extends ThridPartyPlatform {

    private Api mApi;
    /**
     * Kept so invokeMethod can read ln_fusion_appid later. It stays null until init runs.
     */
    private Properties mProperties;
    /**
     * Empty until the first successful login. Logout leaves it unchanged, so getLnUnionUid keeps
     * returning the last uid.
     */
    private String LnUid = "";
    private String TAG = "ValroVanPlatform";

    @Override
    public void init(final Activity activity, Properties properties, final CallbackHandler.OnInitListener initListener) {
        this.mProperties = properties;
        // Assigned before the init result arrives, so every null check below passes once init is
        // called, whether or not init succeeds.
        mApi = Api.getInstance();

        final AppInfo appInfo = new AppInfo();
        appInfo.setAppId(properties.getProperty("ln_appid"));
        appInfo.setAppSeceret(properties.getProperty("ln_appkey"));
        appInfo.setAdVer(properties.getProperty("ln_fusion_ver"));
        appInfo.setHost(FusionSdkContext.host);
        appInfo.setLanguage(FusionSdkContext.language);
        // The cloud-game flag from FusionSdkContext is passed to Api along with the ln_*
        // properties.
        appInfo.setClound_game(FusionSdkContext.clound_game);//是否是云游戏

        mApi.valroVanInit(activity, appInfo, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                // FusionSdkContext.initResult must already be populated when Api init succeeds, or
                // this line throws before initListener is told.
                ValroVanContext.initResultBean.isAntiAddiction = FusionSdkContext.initResult.isAntiAddiction();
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

        //设置登录回调设置
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override
            public void onLoginSuccess(final String account, final String unionUid, final String login_token) {

                //发送sdk登录请求----------
                if (SdkAgent.isRepackage()) {
                    // The IResponse ignores errors and results, so the outcome toward the game is
                    // left to doFusionSdkLogin.
                    doFusionSdkLogin(activity, true, new IResponse<LoginResponse>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(ValroVanFusionException e) {

                        }

                        @Override
                        public void onComplete(LoginResponse response) {
                            response.data.getIs_new_user();
                        }
                    }, account, unionUid, login_token);
                } else {//没有走sdk流程
                    CallbackHandler.onLoginSuccess(account, unionUid, login_token);
                }
                // Recorded on both login paths, after the login dispatch call returns.
                LnUid = unionUid;
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                // Login failure goes through CallbackHandler, which may show its failure dialog
                // before telling CallbackAgent.
                CallbackHandler.onLoginFailure(code, msg);
            }

            @Override
            public void onLogout() {
                CallbackHandler.onLogoutSuccess();
            }
        });
    }

    @Override
    public void login(Activity activity) {
        if (mApi != null) {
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
            // Api's exit flow decides which exit callback fires. Each is passed on only when a
            // listener was given.
            mApi.ValroVanExit(activity, new CallbackHelper.OnExitListener() {
                @Override
                public void onGameExit() {
                    if (onExitListener != null) {
                        onExitListener.onGameExit();
                    }
                }

                @Override
                public void onChannelExit() {
                    if (onExitListener != null) {
                        onExitListener.onChannelExit();
                    }
                }
            });
        } else {
            // Without an Api the call is treated as a plain game exit.
            if (onExitListener != null) {
                onExitListener.onGameExit();
            }
        }
    }

    /**
     * 角色信息的上传接口
     */
    @Override
    public void setRoleData(Context context, GameRoleBean data) {
        if (mApi != null) {
            // The fusion role bean is copied field by field into the official bean type that Api
            // expects. data must be non-null.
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

    /**
     * 以下为activity的生命周期管理
     **/
    @Override
    public void onCreate(Activity activity) {
        // onCreate before init leaves mApi null, so it is skipped.
        if (mApi != null) {
            mApi.onCreate(activity);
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
        // Unlike TouTiaoLogPlatform, resume and pause are passed on as soon as mApi exists, even
        // before init succeeds.
        if (mApi != null) {
            mApi.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mApi != null) {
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
        JSONObject data = new JSONObject();
        // extras must be the account, union uid and login token in that order. Fewer than three
        // values throws ArrayIndexOutOfBoundsException.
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
        // Gson's get returns null for a missing key, so getAsString throws NullPointerException
        // here and no charge starts.
        String channelUrl = order.get("ext").getAsString();
        // "gold" is passed to valroVanCharge as the price, as a long.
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
                    // Only the amount and pay identifier reach the game's PayResult.
                    com.valrovan.sdk.vo.PayResult result = new com.valrovan.sdk.vo.PayResult();
                    result.setAmount(payResult.getAmount());
                    result.setPayIdentify(payResult.getPayIdentify());
                    onChargeListener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (onChargeListener != null) {
                    onChargeListener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 第三方扩展接口
     */
    @Override
    public Object invokeMethod(final Activity activity, String type, String data) {
        // Every call is logged at error level with its type and data.
        Log.e(TAG,"拓展接口调用-" + type + "-" + data);
        // getLnUnionUid is the only type handled; any other type returns null.
        if("getLnUnionUid".equals(type)) {
            JSONObject object = new JSONObject();
            try {
                // Before any login this puts the empty string.
                object.put("ln_union_uid",LnUid);
                // Before init, mProperties is null and this throws; the exception is caught below
                // and the method returns null. A missing ln_fusion_appid gives null, and
                // org.json's put then leaves the key out.
                object.put("ln_fusion_appid", mProperties.getProperty("ln_fusion_appid"));
                // The same object is also pushed to CallbackAgent under fixed channel, class and
                // method labels. That call's return value is ignored.
                CallbackHandler.compatCallback("valrovan","ValroVanPlatform","getLnUnionUid",object);
                return object;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
