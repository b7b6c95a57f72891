/*
 * Screen and presenter pair for account registration; the view receives an error text or the new
 * credentials.
 */
package com.valrovan.official.contract;

/**
 * 账号注册
 */
public interface AccountRegContract {

    interface View {

        void showError(String msg);

        boolean isAgreeProto();

        void regAccountSucc(String account, String pwd);
    }

    interface Presenter {

        void regAccount(String account, String pwd);
    }
}
