/*
 * Role data reported by the game, adding a server name to the official role fields.
 */
package com.valrovan.sdk.vo;

public class GameRoleBean extends com.valrovan.official.vo.GameRoleBean {

    private String server_name;

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
}
