/*
 * Pairs a paid amount, held as a long, with the identifier of the payment channel used; both have
 * plain getters and setters.
 */
package com.valrovan.official.vo;

/**
 * 支付结果
 */
public class PayResult {

    private long amount;
    private String payIdentify;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPayIdentify() {
        return payIdentify;
    }

    public void setPayIdentify(String payIdentify) {
        this.payIdentify = payIdentify;
    }

}
