/*
 * Holds process-wide channel state. The platform object is built by PlatformCreater on the first
 * getPlatform call and reused after that, and the repackage flag is read from properties.
 */
package com.valrovan.sdk.agent;

import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.platform.PlatformCreater;

import java.util.Properties;

/**
 * 当前使用的渠道平台
 */
public class SdkAgent {

    private static ThridPartyPlatform sPlatform;

    /**
     * ln_repackage=1：渠道重打包，开启融合激活和融合登录
     */
    private static boolean sIsRepackage;

    public static synchronized ThridPartyPlatform getPlatform() {
        if (sPlatform == null) {
            sPlatform = PlatformCreater.createPlatform();
        }
        return sPlatform;
    }

    /**
     * 读取配置（channel.properties）
     */
    public static void setProperties(Properties properties) {
        // Only the exact string "1" turns the flag on; a missing key or any other value leaves it
        // false.
        sIsRepackage = "1".equals(properties.getProperty("ln_repackage"));
    }

    public static boolean isRepackage() {
        return sIsRepackage;
    }
}
