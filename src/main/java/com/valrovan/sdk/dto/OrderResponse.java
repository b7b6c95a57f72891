/*
 * Order reply whose data stays an untyped Gson object for the platform to read.
 */
package com.valrovan.sdk.dto;

import com.google.gson.JsonObject;

/**
 * 融合下单结果，data为订单对象，交给platform.parseOrderAndPay解析
 */
public class OrderResponse extends BaseResponse {

    public JsonObject data;
}
