// 支付宝客户端封装的替身：计费（支付宝 SDK）不在此重建，这里的支付一律以未支付结束。
package com.valrovan.official.sdkp;

import android.app.Activity;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ResourcesUtil;

public class APAssist {

    private Activity mActivity;

    private APAssist(Activity activity) {
        mActivity = activity;
    }

    public static APAssist newInstance(Activity activity, String partnerId, String payInfo, String signKey,
                                       String publicKey, String sellerName) {
        return new APAssist(activity);
    }

    /**
     * 不拉起支付宝，直接回调未支付
     */
    public void doPay(String orderId, String goodName, String tips, long amount) {
        // Ignores all four arguments; every call reports failure -106, never a payment.
        CallbackHelper.onChargeFailure(-106, mActivity.getString(ResourcesUtil.get(mActivity).getString("ln4_py_fail")));
    }
}
