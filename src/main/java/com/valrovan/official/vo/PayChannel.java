/*
 * Describes payment options. The outer class holds a tips string and the channel-type codes, and
 * the nested ChannelInfo holds one channel's display name, identifiers, SDK flag and icon. Neither
 * class has setters, so from outside the values can only be read through getters.
 */
package com.valrovan.official.vo;

import android.graphics.Bitmap;

/**
 * 支付渠道信息
 */
public class PayChannel {

    /** 银联 */
    public static final String PAY_TYPE_UPACP = "upacp";
    /** 支付宝 */
    public static final String PAY_TYPE_ALIPAY = "alipay";
    /** 微信 */
    public static final String PAY_TYPE_WECHAT = "wechat";

    /** 乐牛币提示 */
    private String lnTips;

    public String getLnTips() {
        return lnTips;
    }

    /**
     * 单个支付渠道
     */
    public static class ChannelInfo {

        private String name;
        private String identify;
        private String clientIdentify;
        /** 是否走客户端 SDK 支付 */
        private boolean isSdk;
        /**
         * An icon can be given as a resource id or as a ready Bitmap; both getters are offered,
         * and neither is checked against the other.
         */
        private int iconResId;
        private Bitmap iconResBmp;

        public String getName() {
            return name;
        }

        public String getIdentify() {
            return identify;
        }

        public String getClientIdentify() {
            return clientIdentify;
        }

        public boolean isSdk() {
            return isSdk;
        }

        public int getIconResId() {
            return iconResId;
        }

        public Bitmap getIconResBmp() {
            return iconResBmp;
        }
    }
}
