/*
 * Screen and presenter pair for password reset by SMS: send a code, drive a countdown on the view,
 * then reset and return the account and new password.
 */
package com.valrovan.official.contract;

/**
 * 忘记密码
 */
public interface ForgetPasswordContract {

    interface View {

        void showError(String msg);

        void sendSmsSucc();

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();

        void resetSuccess(String account, String psw);
    }

    interface Presenter {

        void doReset(String phoneNo, String smsCode, String newPwd);

        void checkSmsState();

        void sendSmsCode(String phoneNo);
    }
}
