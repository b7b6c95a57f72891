/*
 * Carries the mobile number and SMS verification code for logging in by SMS code.
 */
package com.valrovan.official.dto;

public class SmsLoginRequest extends BaseRequest {

    private String mobile;
    private String code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
