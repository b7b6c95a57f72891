/*
 * Carries one account name, used to ask whether it has a bound mobile.
 */
package com.valrovan.official.dto;

public class QueryIsBindMobileRequest extends BaseRequest {

    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
}
