/*
 * Base for every fusion body, adding the appid that NetMsgHandler.header sets on each request.
 */
package com.valrovan.sdk.dto;

import com.valrovan.official.dto.BaseRequest;

/**
 * 融合请求：都带appid，用融合appkey签名
 */
public class FusionRequest extends BaseRequest {

    private String appid;

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
