/*
 * Connects the login screen to UserManager for four sign-in routes (guest, account and password,
 * token, and SMS), plus reading and deleting stored login records. Each route passes an IResponse
 * callback whose onError shows the message and whose onComplete normally calls onLoginSuccess on
 * the view. Only guest login applies the bind rules from the init result, and it may open the
 * save-account notice instead of reporting success.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View mLoginView;

    private UserManager mUserManager;

    private Context mContext;


    public LoginPresenter(Context context,LoginContract.View view){
        mContext=context;
        mLoginView=view;
        mUserManager=UserManager.getInstance(context);
    }

    @Override
    public UserBean getLastUser() {
        // Delegates entirely to UserManager, and whatever it returns, including null, is passed
        // through.
        return mUserManager.getLastLoginUser(mContext);
    }

    @Override
    public void doGuestLogin() {

        mUserManager.doGuestLogin(mContext, new IResponse<UserBean>() {
            @Override
            public void onError(ValroVanException e) {
                    // Only the guest and account-login callbacks check mLoginView for null; the
                    // token and SMS callbacks call it directly.
                    if (mLoginView!=null){
                        mLoginView.showError(e.getMessage());
                    }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean bean) {
                //登录成功
                if (mContext instanceof Activity){

                    if (bean.isBind()){
                        mLoginView.onLoginSuccess(bean);
                    }else {
                        // Same rule as auto-login: an unbound type 12 user skips the notice only
                        // if isShowGuestBind is off, and a type 11 user only if isShowAccountBind
                        // is off.
                        if (bean.getType()==12&& !ValroVanContext.initResultBean.isShowGuestBind) {
                            //游客类型且未开启游客绑定弹窗
                            mLoginView.onLoginSuccess(bean);
                        }else  if (bean.getType()==11&&!ValroVanContext.initResultBean.isShowAccountBind) {
                            //账号类型且未开启账号绑定弹窗
                            mLoginView.onLoginSuccess(bean);
                        } else {
                            // Passes false as the final flag, where the auto-login path passes
                            // true.
                            SaveAccountActivity.showSaveAccountNotice((Activity)mContext, bean.getAccount(), bean.getPassword(),bean.getUnion_uid(),bean.getLogin_token(), false);
                        }
                    }
                }

            }

        });

    }

    @Override
    public void doLogin(final UserBean user) {
        mUserManager.doLogin(mContext, user,new IResponse<UserBean>() {
            @Override
            public void onError(ValroVanException e) {
                if (mLoginView!=null){
                    mLoginView.showError(e.getMessage());
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean bean) {
                if (mLoginView!=null){
                    // Copies the account the user entered onto the response, so the view gets that
                    // account rather than whatever the reply carried.
                    bean.setAccount(user.getAccount());
                    mLoginView.onLoginSuccess(bean);
                }
            }

        });
    }

    @Override
    public void doTokenLogin(UserBean userBean) {
        // Token login reuses UserManager.doAutoLogin with the given user and, unlike
        // AutoLoginPresenter, reports success without any bind check.
        mUserManager.doAutoLogin(mContext, userBean, new IResponse<UserBean>() {
            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean bean) {
                mLoginView.onLoginSuccess(bean);
            }
        });
    }

    @Override
    public void doSmsLogin(UserBean userBean) {
        mUserManager.doSmsLogin(mContext, userBean, new IResponse<UserBean>() {
            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean bean) {
                mLoginView.onLoginSuccess(bean);
            }
        });
    }

    /**
     * 获取登录记录
     */
    @Override
    public List<UserBean> getLoginRecord() {

        return mUserManager.findAllUser();
    }

    /**
     * 删除登录记录
     * @param account
     */
    @Override
    public void removeLoginRecord(String account) {
        mUserManager.delUser(account);
    }
}
