/*
 * Screen and presenter pair for login: guest, password, token and SMS logins end in onLoginSuccess
 * or showError, and the presenter also reads and trims saved login records.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 登录
 */
public interface LoginContract {

    interface View {

        void showError(String msg);

        void onLoginSuccess(UserBean user);
    }

    interface Presenter {

        UserBean getLastUser();

        void doGuestLogin();

        void doLogin(UserBean user);

        void doTokenLogin(UserBean userBean);

        void doSmsLogin(UserBean userBean);

        List<UserBean> getLoginRecord();

        void removeLoginRecord(String account);
    }
}
