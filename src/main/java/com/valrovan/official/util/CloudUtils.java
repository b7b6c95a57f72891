/*
 * Reports cloud-phone mode only when ValroVanContext.clound_game equals "1"; null or anything else
 * means no.
 */
package com.valrovan.official.util;

import com.valrovan.official.common.ValroVanContext;

public class CloudUtils {

    /**
     * 是否云手机（云游戏模式启动）
     */
    public static boolean isCloudPhone() {
        return "1".equals(ValroVanContext.clound_game);
    }
}
