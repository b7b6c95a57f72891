/*
 * Registration request sending the username and password as the form fields uname and upass.
 */
package com.valrovan.official.dto;

public class AccountRegRequest extends BaseRequest {

    private String uname;
    private String upass;

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUpass(String upass) {
        this.upass = upass;
    }
}
