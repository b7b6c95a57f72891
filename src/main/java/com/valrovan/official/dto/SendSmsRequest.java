/*
 * Carries the mobile number and a type string for requesting an SMS code.
 */
package com.valrovan.official.dto;

public class SendSmsRequest extends BaseRequest {

    private String mobile;
    private String type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
