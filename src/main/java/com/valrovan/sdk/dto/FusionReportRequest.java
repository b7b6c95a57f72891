package com.valrovan.sdk.dto;

import com.valrovan.official.dto.BaseRequest;

/**
 * 融合日志上报请求 /v5/fusion/report，content为收集的日志，每行一条
 */
public class FusionReportRequest extends BaseRequest {

    private String appid;
    private String content;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
