/*
 * Screen and presenter pair for real-name checks; the view shows progress and receives the id
 * number with flag, allow and msg.
 */
package com.valrovan.official.contract;

/**
 * 实名认证
 */
public interface CertificationContract {

    interface View {

        void showError(String msg);

        void quit();

        void showProgressDialog();

        void hideProgressDialog();

        void certifiSucc(String idNo, boolean flag, boolean allow, String msg);
    }

    interface Presenter {

        void certifi(String realName, String mobile, String idNo, String type);
    }
}
