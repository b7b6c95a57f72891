/*
 * Carries an amount and a token for the pay channel list query; both are plain strings.
 */
package com.valrovan.official.dto;

public class PayChannelListRequest extends BaseRequest {

    private String amount;
    private String token;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
