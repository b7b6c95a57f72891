/*
 * Screen and presenter pair for phone registration and SMS codes for registration or login;
 * sendSmsSucc tells the view whether it may move on, and refreshRegView hands the presenter a
 * view.
 */
package com.valrovan.official.contract;

/**
 * 手机注册 / 短信验证码
 */
public interface MobileRegistContract {

    interface View {

        void showError(String msg);

        boolean isAgreeProto();

        void sendSmsSucc(String account, boolean allowNext);

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();

        void regMobileSucc(String account, String password);
    }

    interface Presenter {

        void regAccount(String phoneNo, String smsCode, String psw);

        void sendSmsCode(String phoneNo);

        void sendSmsCodeForLogin(String phoneNo);

        void checkSmsState(int smsCodeType);

        void refreshRegView(View view);
    }
}
