/*
 * Screen and presenter pair for payment: the presenter places one of three order kinds (web, UPPay
 * and AliPay), and the view receives that order's data together with the amount, or an error or
 * notice text.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

/**
 * 支付
 */
public interface PayContract {

    interface View {

        void showError(String msg);

        void onGetCoinInfo(PayChannel payChannel);

        void onGetChannelList(long amount, List<PayChannel.ChannelInfo> payChannels);

        /**
         * Receives the order id and page url for the web payment screen, along with the amount
         * passed through from the order call.
         */
        void onPlacenNewOrderSucc(String orderId, String url, long amount);

        void onPlaceUPPayOrderSucc(String identify, String url, long amount, String extension);

        void onPlaceAliPayOrderSucc(String orderId, String partnerId, String payInfo, String signKey,
                                    String publicKey, String sellerName, long amount, String extension);

        void onShowNotice(String notice);
    }

    interface Presenter {

        /**
         * roleId comes before roleName here; PayPresenter hands them on to the request builder in
         * the other order, roleName then roleId.
         */
        void placeNewOrder(String orderId, String goodName, long amount, String serverNo, String roleId,
                           String roleName, String roleLevel, String extension);

        /**
         * clientIdentify appears only on the UPPay and AliPay orders.
         */
        void placeUPPayOrder(String orderId, String goodName, long amount, String clientIdentify, String serverNo,
                             String roleId, String roleName, String roleLevel, String extension);

        void placeAliPayOrder(String orderId, String goodName, long amount, String clientIdentify, String serverNo,
                              String roleId, String roleName, String roleLevel, String extension);
    }
}
