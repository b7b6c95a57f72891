/*
 * Login body: adds only the data text to the appid and base fields of FusionRequest.
 */
package com.valrovan.sdk.dto;

/**
 * 融合登录请求 /v5/fusion/login，data为渠道登录参数的JSON文本
 */
public class FusionLoginRequest extends FusionRequest {

    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
