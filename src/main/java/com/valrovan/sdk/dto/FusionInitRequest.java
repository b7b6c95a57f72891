/*
 * Request body for fusion initialization, filled field by field by
 * NetMsgHandler.createInitRequest. The class has setters only and no getters, and any field left
 * unset stays null.
 */
package com.valrovan.sdk.dto;

/**
 * 融合初始化请求 /v5/fusion/init
 */
public class FusionInitRequest extends FusionRequest {

    private String oaid;
    private String uuid;
    private String ext;
    /**
     * createInitRequest puts FusionSdkContext.fusionVer here and fusionAdVer into adver, despite
     * the similar names.
     */
    private String ad_ver;
    private String adver;
    private String source_md5;
    private String model;
    private String network;
    /**
     * Set as pixel width and height joined by "*", for example "1080*2400".
     */
    private String screen;
    private String version;
    private String sdkver;

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setAd_ver(String ad_ver) {
        this.ad_ver = ad_ver;
    }

    public void setAdver(String adver) {
        this.adver = adver;
    }

    public void setSource_md5(String source_md5) {
        this.source_md5 = source_md5;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }
}
