/*
 * Drives SDK start-up through an optional activation request and the initialization request. Each
 * request is sent only after an OAID is obtained, either at once on the cloud-phone path or later
 * through an asynchronous callback. init and initWithLoadingUi share one flow: check four required
 * FusionSdkContext values, send the request, store the parsed InitResult globally on success, then
 * upload collected logs and run an update check. They differ in the flags passed to the task, in
 * cancelability, and in initWithLoadingUi also showing a toast when a value is missing. The
 * instance holds no state, and getInstance never uses its context.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.official.util.CloudUtils;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oaid.OaidGetterHelper;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.InitResult;

public class InitialManager {

    private static InitialManager sInstance;

    private InitialManager() {

    }

    public static synchronized InitialManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InitialManager();
        }
        return sInstance;
    }

    /**
     * 激活接口
     * @param context
     */
    public void activate(final Context context) {
        // Activation is sent only when SdkAgent.isRepackage() is true, and otherwise the method
        // does nothing.
        if(SdkAgent.isRepackage()){
            // No listener is attached, so the activation result is neither reported nor stored.
            // The task is also made non-cancelable.
            final OkHttpAsyncTask activateTask = new OkHttpAsyncTask<>(null, BaseResponse.class, context, false);
            activateTask.setCancelAble(false);
            // On a cloud phone the OAID comes from AndroidUtil.getCloudOaid and the request is
            // sent right away during this call.
            if (CloudUtils.isCloudPhone()) {
                Log.e("lnsdk", "activate---云机状态-" + AndroidUtil.getCloudOaid(context));
                String cloudOaid = AndroidUtil.getCloudOaid(context);
                activateTask.execute(NetMsgHandler.createActivateRequest(context, cloudOaid));
            } else {
                // Otherwise sending waits for the OAID callback, so activate may return before
                // anything goes out.
                OaidGetterHelper.getOaid(context, new OaidGetterHelper.OaidGetterListener() {
                    @Override
                    public void callback(String oaid) {
                        activateTask.execute(NetMsgHandler.createActivateRequest(context, oaid));
                    }
                });
            }
        }
    }

    /**
     * 初始化接口
     *
     * @param context
     * @param ext
     * @param responseListener 用于返回初始化结果
     */
    public void init(final Context context, final String ext, final IResponse<InitResult> responseListener) {
        LogUtil.i("InitialManager", "start getSourceMd5(context, false)");
        // Runs on the calling thread with false before any check. The second read, with true,
        // happens on a background thread after success.
        AndroidUtil.getSourceMd5(context, false);
        LogUtil.i("InitialManager", "getSourceMd5(context, false) end");
        // The checks run in this order and stop at the first empty value, each reporting code -109
        // with its own message. For example, a set key but an empty app id reports INIT_NO_APPID.
        // responseListener is dereferenced here with no null check, so it must be non-null
        // whenever a value is missing.
        if (StringUtils.isEmpty(FusionSdkContext.fusionAppKey)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPSECRET));
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionAppId)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPID));
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_AD));
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionAdVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_ADVERSION));
            return;
        }
        // Wraps the caller's listener. The final false, together with setCancelAble(false) below,
        // makes this the non-cancelable variant.
        final OkHttpAsyncTask initTask =
                new OkHttpAsyncTask<>(new IResponse<InitResponse>() {

                    @Override
                    public void onStart() {
                        if (responseListener != null) {
                            responseListener.onStart();
                        }
                    }

                    @Override
                    public void onComplete(InitResponse response) {
                        // The result is stored in FusionSdkContext before the listener is told, so
                        // code run from the caller's onComplete can already read it there.
                        FusionSdkContext.initResult = InitResult.parse(response);
                        if (responseListener != null) {
                            responseListener.onComplete(FusionSdkContext.initResult);
                        }
                        //log上传
                        CollectInfoManager.getInstance().uploadBugInfo(context);
                        // 版本检测
                        final Handler mainHandler = new Handler(Looper.getMainLooper());
                        // Log upload and the update check start only after the caller's listener
                        // returns. The source MD5 read runs off the main thread, and checkUpdate
                        // is posted to the main looper only once that read has finished, so the
                        // check always follows the read.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //读取sourcemd5
                                AndroidUtil.getSourceMd5(context, true);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppCompatUpdateManager.getInstance().checkUpdate(context);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        // 初始化失败
                        if (responseListener != null) {
                            // Failures are only forwarded, and FusionSdkContext.initResult keeps
                            // whatever value it had before.
                            responseListener.onError(e);

                        }
                    }
                }, InitResponse.class, context, false);
        initTask.setCancelAble(false);
        if (CloudUtils.isCloudPhone()) {
            String cloudOaid = AndroidUtil.getCloudOaid(context);
            Log.e("lnsdk", "init---云机状态-" + cloudOaid);
            // Uses the same OAID split as activate: the request is sent at once on a cloud phone
            // and otherwise waits for the callback.
            initTask.execute(NetMsgHandler.createInitRequest(context, cloudOaid,ext));
        } else {
            OaidGetterHelper.getOaid(context, new OaidGetterHelper.OaidGetterListener() {
                @Override
                public void callback(String oaid) {
                    initTask.execute(NetMsgHandler.createInitRequest(context, oaid,ext));
                }
            });
        }
    }

    /**
     * 弹框初始化接口
     *
     * @param context
     * @param ext
     * @param responseListener
     */
    public void initWithLoadingUi(final Context context, final String ext, final IResponse<InitResult> responseListener) {
        // The same four checks in the same order as init, but each failure also shows a short
        // toast with the matching TIPS text. Unlike init, no synchronous source MD5 read happens
        // first.
        if (StringUtils.isEmpty(FusionSdkContext.fusionAppKey)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPSECRET));
            // The toast is shown after onError returns, using the same context.
            Toast.makeText(context, Constant.Message.INIT_NO_APPSECRET_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionAppId)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPID));
            Toast.makeText(context, Constant.Message.INIT_NO_APPID_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_AD));
            Toast.makeText(context, Constant.Message.INIT_NO_AD_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(FusionSdkContext.fusionAdVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_ADVERSION));
            Toast.makeText(context, Constant.Message.INIT_NO_ADVERSION_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }

        // Passes true as the final task argument and makes the task cancelable below. In request
        // handling, this is the only difference from init.
        final OkHttpAsyncTask initTask =
                new OkHttpAsyncTask<>(new IResponse<InitResponse>() {

                    @Override
                    public void onStart() {
                        if (responseListener != null) {
                            responseListener.onStart();
                        }
                    }

                    @Override
                    public void onComplete(InitResponse response) {
                        // Success handling mirrors init: store initResult, notify the caller,
                        // upload logs, then read the source MD5 in the background before posting
                        // checkUpdate.
                        FusionSdkContext.initResult = InitResult.parse(response);
                        if (responseListener != null) {
                            responseListener.onComplete(FusionSdkContext.initResult);
                        }
                        //log上传
                        CollectInfoManager.getInstance().uploadBugInfo(context);
                        // 版本检测
                        final Handler mainHandler = new Handler(Looper.getMainLooper());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //读取sourcemd5
                                AndroidUtil.getSourceMd5(context, true);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppCompatUpdateManager.getInstance().checkUpdate(context);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        // 初始化失败
                        if (responseListener != null) {
                            responseListener.onError(e);
                        }
                    }
                }, InitResponse.class, context, true);
        initTask.setCancelAble(true);
        if (CloudUtils.isCloudPhone()) {
            String cloudOaid = AndroidUtil.getCloudOaid(context);
            Log.e("lnsdk", "initWithLoadingUi---云机状态-" + cloudOaid);
            // Request dispatch is identical to init's.
            initTask.execute(NetMsgHandler.createInitRequest(context, cloudOaid,ext));
        } else {
            OaidGetterHelper.getOaid(context, new OaidGetterHelper.OaidGetterListener() {
                @Override
                public void callback(String oaid) {
                    initTask.execute(NetMsgHandler.createInitRequest(context, oaid,ext));
                }
            });
        }
    }
}
