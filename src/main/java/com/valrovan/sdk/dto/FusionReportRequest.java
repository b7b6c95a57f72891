/*
 * Report body holding the joined log text that CollectInfoManager.uploadBugInfo sends.
 */
package com.valrovan.sdk.dto;

/**
 * 融合日志上报请求 /v5/fusion/report，content为收集的日志，每行一条
 */
public class FusionReportRequest extends FusionRequest {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
