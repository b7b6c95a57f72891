/*
 * Drives silent re-login for a stored user. tryGetAutoLoginUser hands the saved user to the view
 * once initialization has succeeded and auto-login is enabled, and doAutoLogin sends that user
 * through UserManager and routes the reply. On success it either reports the login to the view or,
 * when running in an Activity with an unbound account and an enabled bind prompt, opens the
 * save-account notice instead. Errors reach the view as their message text.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

public class AutoLoginPresenter implements AutoLoginContract.Presenter {

    private AutoLoginContract.View mAutoLoginView;

    private UserManager mUserManager;

    private Context mContext;

    public AutoLoginPresenter(Context context, AutoLoginContract.View view){
        mContext=context;
        mAutoLoginView=view;
        mUserManager=UserManager.getInstance(context);
    }



    @Override
    public void tryGetAutoLoginUser() {
        // Both checks must pass: if init has not succeeded, the view is never told, even when a
        // stored user exists.
        if (ValroVanContext.isInitSucc() && mUserManager.isAutoLogin(mContext)){
            mAutoLoginView.onGetAutoLoginUser(mUserManager.getAutoLoginUser(mContext));
        }
    }

    @Override
    public void doAutoLogin() {
        // Fetched again here instead of reusing the result of tryGetAutoLoginUser. A null result
        // means nothing is attempted and the view receives no callback.
        UserBean autoLoginUser = mUserManager.getAutoLoginUser(mContext);

        if (autoLoginUser != null){

            mUserManager.doAutoLogin(mContext, autoLoginUser, new IResponse<UserBean>() {
                @Override
                public void onError(ValroVanException e) {
                        mAutoLoginView.showError(e.getMessage());
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(UserBean bean) {
                    // Outside an Activity the save-account notice cannot be opened, so every
                    // success goes straight to the view.
                    if (mContext instanceof Activity){
                        if (bean.isBind()){
                            mAutoLoginView.onLoginSuccess(bean);
                        }else {
                            // Type 12 skips the prompt only when isShowGuestBind is off, and type
                            // 11 only when isShowAccountBind is off. Any other type, or an enabled
                            // prompt, falls through to the notice. Example: an unbound type 11
                            // user with isShowAccountBind true gets the notice, and onLoginSuccess
                            // is not called here.
                            if (bean.getType()==12&& !ValroVanContext.initResultBean.isShowGuestBind) {
                                //游客类型且未开启游客绑定弹窗
                                mAutoLoginView.onLoginSuccess(bean);
                            }else if (bean.getType()==11&&!ValroVanContext.initResultBean.isShowAccountBind) {
                                //账号类型且未开启账号绑定弹窗
                                mAutoLoginView.onLoginSuccess(bean);
                            }else {
                                // Passes true as the final argument, where LoginPresenter's guest
                                // path passes false.
                                SaveAccountActivity.showSaveAccountNotice((Activity)mContext, bean.getAccount(), bean.getPassword(),bean.getUnion_uid(),bean.getLogin_token(), true);
                            }

                        }
                    }else{
                        mAutoLoginView.onLoginSuccess(bean);
                    }

                }
            });
        }
    }

}
