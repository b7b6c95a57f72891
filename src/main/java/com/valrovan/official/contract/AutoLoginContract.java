/*
 * Screen and presenter pair for auto-login: the presenter looks up a saved user and logs in,
 * reporting through the view.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

/**
 * 自动登录
 */
public interface AutoLoginContract {

    interface View {

        void showError(String msg);

        void onLoginSuccess(UserBean loginUser);

        void onGetAutoLoginUser(UserBean autoLoginUser);
    }

    interface Presenter {

        void tryGetAutoLoginUser();

        void doAutoLogin();
    }
}
