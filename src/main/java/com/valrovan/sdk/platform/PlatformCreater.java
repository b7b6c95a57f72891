/*
 * Factory whose two methods each return a new TouTiaoLogPlatform, so the default and selected
 * platforms are the same adapter.
 */
package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.ThridPartyPlatform;

public class PlatformCreater {
    public static ThridPartyPlatform createDefaultPlatform() {
        return new TouTiaoLogPlatform();
    }

    public static ThridPartyPlatform createPlatform() {
        return new TouTiaoLogPlatform();//这里可以直接new你的渠道包
    }
}
