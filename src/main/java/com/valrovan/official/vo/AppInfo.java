/*
 * Mutable holder for an app's settings: id, secret, ad version, host, language and a cloud-game
 * value. All are strings with paired getters and setters and no checks, so any field stays null
 * until it is set.
 */
package com.valrovan.official.vo;

/**
 * 游戏的应用信息
 */
public class AppInfo {

    private String appId;
    private String appSeceret;
    private String adVer;
    private String host;
    private String language;
    /**
     * Stored as text; FusionSdkContext gives its own field of the same name a default of "0".
     */
    private String clound_game;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSeceret() {
        return appSeceret;
    }

    public void setAppSeceret(String appSeceret) {
        this.appSeceret = appSeceret;
    }

    public String getAdVer() {
        return adVer;
    }

    public void setAdVer(String adVer) {
        this.adVer = adVer;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getClound_game() {
        return clound_game;
    }

    public void setClound_game(String clound_game) {
        this.clound_game = clound_game;
    }

}
