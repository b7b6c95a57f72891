/*
 * Checks the account, then the password, against UserManager's rules, stopping at the first
 * failure and showing its message; only when both pass is the registration sent. The view then
 * hears either the error text or the account and password that were registered.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class AccountRegPresenter implements AccountRegContract.Presenter {

    private AccountRegContract.View mRegView;

    private Context mContext;

    private UserManager mUserManager;

    public AccountRegPresenter(Context context, AccountRegContract.View view) {
        mContext = context;
        mRegView = view;
        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void regAccount(final String account, final String pwd) {
        // Pair.first is the pass flag and second the message shown on failure.
        Pair<Boolean, String> checkAccountFlag = mUserManager.checkAccount(account);
        if (!checkAccountFlag.first) {
            mRegView.showError(checkAccountFlag.second);
            return;
        }
        Pair<Boolean, String> checkPasswordFlag = mUserManager.checkPassword(pwd);
        if (!checkPasswordFlag.first) {
            mRegView.showError(checkPasswordFlag.second);
            return;
        }
        mUserManager.doAccountReg(mContext, account, pwd, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResponse bean) {
                //注册成功，去登录
                mRegView.regAccountSucc(account, pwd);
            }

            @Override
            public void onError(ValroVanException e) {
                mRegView.showError(e.getMessage());
            }
        });
    }
}
