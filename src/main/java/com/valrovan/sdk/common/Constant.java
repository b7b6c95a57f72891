/*
 * Groups user-facing text for initialization failures. Each failure message has a matching tip
 * that names the properties file and key to add, so the two come as a pair.
 */
package com.valrovan.sdk.common;

public class Constant {

    public static class Message {
        public static final String INIT_NO_APPSECRET = "初始化失败，缺少ln_fusion_appkey";
        public static final String INIT_NO_APPSECRET_TIPS = "请在channel.properties中配置ln_fusion_appkey";
        public static final String INIT_NO_APPID = "初始化失败，缺少ln_fusion_appid";
        public static final String INIT_NO_APPID_TIPS = "请在channel.properties中配置ln_fusion_appid";
        public static final String INIT_NO_AD = "初始化失败，缺少ln_fusion_ver";
        public static final String INIT_NO_AD_TIPS = "请在ln_version.properties中配置ln_fusion_ver";
        public static final String INIT_NO_ADVERSION = "初始化失败，缺少渠道广告版本";
        public static final String INIT_NO_ADVERSION_TIPS = "渠道广告版本为空，请检查渠道配置";
    }
}
