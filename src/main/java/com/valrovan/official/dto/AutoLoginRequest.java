/*
 * Auto-login request that adds a token form field.
 */
package com.valrovan.official.dto;

public class AutoLoginRequest extends BaseRequest {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
