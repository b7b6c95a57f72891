/*
 * Real-name request with realname, mobile, idcard and type form fields; any field left unset is
 * omitted from both the body and the sign.
 */
package com.valrovan.official.dto;

public class CertificationRequest extends BaseRequest {

    private String realname;
    private String mobile;
    private String idcard;
    private String type;

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setType(String type) {
        this.type = type;
    }
}
