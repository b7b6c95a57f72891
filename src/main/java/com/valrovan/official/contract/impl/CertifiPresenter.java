/*
 * Checks that the real name and id number are non-empty, showing a fixed Chinese message for the
 * first one missing, then sends the certification with mobile and type passed unchecked. On
 * success the data object's flag, allow and msg go to the view with the id number; on error the
 * view shows the exception's message.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.valrovan.official.contract.CertificationContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.StringUtils;

public class CertifiPresenter implements CertificationContract.Presenter {

    private CertificationContract.View mCertView;

    private Context mContext;

    private UserManager mUserManager;

    public CertifiPresenter(Context context, CertificationContract.View view) {
        mContext = context;
        mCertView = view;
        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void certifi(String realName, String mobile, final String idNo, String type) {
        // The name is checked before the id, so with both empty only the name message shows.
        if (StringUtils.isEmpty(realName)) {
            mCertView.showError("真实姓名不能为空");
            return;
        }
        if (StringUtils.isEmpty(idNo)) {
            mCertView.showError("身份证号码不能为空");
            return;
        }
        mUserManager.doCertification(mContext, realName, mobile, idNo, type, new IResponse<JsonObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(JsonObject res) {
                // data: {flag, allow, msg}
                JsonObject data = res.getAsJsonObject("data");
                // data and its three keys must all be present, because JsonObject.get returns null
                // for a missing key.
                mCertView.certifiSucc(idNo, data.get("flag").getAsBoolean(), data.get("allow").getAsBoolean(),
                        data.get("msg").getAsString());
            }

            @Override
            public void onError(ValroVanException e) {
                mCertView.showError(e.getMessage());
            }
        });
    }
}
