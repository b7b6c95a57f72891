/*
 * Request with code, token and info form fields; only the fields that were set are sent and
 * signed.
 */
package com.valrovan.official.dto;

public class BindMobileNoRequest extends BaseRequest {

    private String code;
    private String token;
    private String info;

    public void setCode(String code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
