/*
 * Request body for activation. On top of the appid inherited from FusionRequest, it carries device
 * identifiers, model and two version strings, all filled by NetMsgHandler.createActivateRequest.
 */
package com.valrovan.sdk.dto;

/**
 * 融合激活请求 /v5/fusion/activate
 */
public class FusionActivateRequest extends FusionRequest {

    private String oaid;
    private String uuid;
    private String model;
    private String ad_ver;
    private String adver;

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAd_ver(String ad_ver) {
        this.ad_ver = ad_ver;
    }

    public void setAdver(String adver) {
        this.adver = adver;
    }
}
