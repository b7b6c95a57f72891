/*
 * Static fields shared across the SDK: configuration read from properties files, the channel's ad
 * version, the activity used at initialization and the fusion init result. Nothing here is
 * synchronized or validated, and fields stay null until set. Request builders such as
 * NetMsgHandler read these fields directly.
 */
package com.valrovan.sdk.common;

import android.app.Activity;

import com.valrovan.sdk.vo.InitResult;

/**
 * 融合SDK的全局数据
 */
public class FusionSdkContext {

    /**
     * 融合appid、appkey（channel.properties: ln_fusion_appid、ln_fusion_appkey）
     */
    public static String fusionAppId;

    public static String fusionAppKey;

    /**
     * 融合版本号（ln_version.properties: ln_fusion_ver）
     */
    public static String fusionVer;

    /**
     * 渠道广告版本（platform.getChannelAdver()）
     */
    public static String fusionAdVer;

    /**
     * HostList.HOSTS 的 key（channel.properties: ln_host）
     */
    public static String host;

    public static String language;

    /**
     * 是否是云游戏模式启动
     */
    public static String clound_game = "0";

    /**
     * 不自动登录（更新协议后置为true）
     */
    public static boolean isNotAutoLogin = false;

    /**
     * 初始化时的Activity
     */
    public static Activity initContext;

    /**
     * 融合初始化结果
     */
    public static InitResult initResult;
}
