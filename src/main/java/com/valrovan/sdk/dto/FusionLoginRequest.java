package com.valrovan.sdk.dto;

import com.valrovan.official.dto.BaseRequest;

/**
 * 融合登录请求 /v5/fusion/login，data为渠道登录参数的JSON文本
 */
public class FusionLoginRequest extends BaseRequest {

    private String appid;
    private String data;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setData(String data) {
        this.data = data;
    }
}
