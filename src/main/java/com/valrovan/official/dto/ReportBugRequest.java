/*
 * Carries a bug report: the time of the incident, the device, free-text content, the network and
 * the SDK version. All five fields are strings set one by one through setters, with no check on
 * format.
 */
package com.valrovan.official.dto;

public class ReportBugRequest extends BaseRequest {

    private String accident_time;
    private String device;
    private String content;
    private String network;
    private String sdkver;

    public void setAccident_time(String accident_time) {
        this.accident_time = accident_time;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }
}
