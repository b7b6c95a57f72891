/*
 * Places orders for the pay screen through UserManager. Only the web order reaches the server,
 * built by NetMsgHandler, and its order id and url reach the view together with the amount taken
 * from the call. The UPPay and AliPay variants answer at once with a not-supported message and
 * send nothing.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.rx.IResponse;

public class PayPresenter implements PayContract.Presenter {

    private PayContract.View mPayView;

    private Context mContext;

    private UserManager mUserManager;

    public PayPresenter(Context context, PayContract.View view) {
        mContext = context;
        mPayView = view;
        mUserManager = UserManager.getInstance(context);
    }

    /**
     * 网页支付下单，data: {order_id, url}
     */
    @Override
    public void placeNewOrder(String orderId, String goodName, final long amount, String serverNo, String roleId,
                              String roleName, String roleLevel, String extension) {
        // roleName is passed before roleId, the reverse of this method's own parameter order.
        mUserManager.request(mContext, NetMsgHandler.createWebOrderRequest(orderId, goodName, amount, serverNo,
                roleName, roleId, roleLevel, extension), JsonObject.class, new IResponse<JsonObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(JsonObject res) {
                JsonObject data = res.getAsJsonObject("data");
                // amount is the caller's value captured as final, not anything read from the
                // response.
                mPayView.onPlacenNewOrderSucc(data.get("order_id").getAsString(), data.get("url").getAsString(), amount);
            }

            @Override
            public void onError(ValroVanException e) {
                mPayView.showError(e.getMessage());
            }
        });
    }

    /**
     * 没有银联下单接口
     */
    @Override
    public void placeUPPayOrder(String orderId, String goodName, long amount, String clientIdentify, String serverNo,
                                String roleId, String roleName, String roleLevel, String extension) {
        mPayView.showError("暂不支持该支付方式");
    }

    /**
     * 没有支付宝下单接口
     */
    @Override
    public void placeAliPayOrder(String orderId, String goodName, long amount, String clientIdentify, String serverNo,
                                 String roleId, String roleName, String roleLevel, String extension) {
        mPayView.showError("暂不支持该支付方式");
    }
}
