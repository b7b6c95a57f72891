/*
 * Carries the mobile number, SMS code and password for registering by phone; the private fields
 * are filled only through their setters.
 */
package com.valrovan.official.dto;

public class MobileRegRequest extends BaseRequest {

    private String mobile;
    private String code;
    private String upass;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUpass(String upass) {
        this.upass = upass;
    }
}
