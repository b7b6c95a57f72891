/*
 * Runs the password-reset screen. sendSmsCode validates the phone number, asks UserManager to send
 * a reset code and, on success, starts the shared SMS countdown. doReset validates the phone and
 * code, then submits the new password. checkSmsState lets a recreated view resume a countdown that
 * is still running, and the countdown listener forwards ticks and the finish event to the view;
 * validation failures and server errors both reach the view through showError.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {

    private ForgetPasswordContract.View mForgotView;

    private Context mContext;

    private UserManager mUserManager;

    private SmsCountdownManager mSmsManager;

    public ForgetPasswordPresenter(Context context,ForgetPasswordContract.View view){
        mContext=context;
        mForgotView=view;
        mUserManager=UserManager.getInstance(context);
        mSmsManager=SmsCountdownManager.getInstance();
    }


    @Override
    public void doReset(final String phoneNo, String smsCode, final String newPwd) {
        // The phone is checked before the code, so only the first failing field's message is
        // shown. newPwd gets no check here before the request.
        Pair<Boolean, String> checkPhoneFlag = mUserManager.checkPhoneNo(phoneNo);
        if (!checkPhoneFlag.first) {
            mForgotView.showError(checkPhoneFlag.second);
            return;
        }
        Pair<Boolean, String> checkCodeFlag = mUserManager.checkPhoneAuthCode(smsCode);
        if (!checkCodeFlag.first) {
            mForgotView.showError(checkCodeFlag.second);
            return;
        }

        mUserManager.doForgotPassword(mContext, phoneNo, smsCode, newPwd, new IResponse<BaseResponse>() {
            @Override
            public void onComplete(BaseResponse bean) {
                // Hands the phone number and new password back to the view along with the success.
                mForgotView.resetSuccess(phoneNo,newPwd);
            }

            @Override
            public void onError(ValroVanException e) {
                mForgotView.showError(e.getMessage());
            }

            @Override
            public void onStart() {

            }

        });
    }

    @Override
    public void checkSmsState() {
        // SmsCountdownManager comes from getInstance(), so a countdown started by another screen
        // also counts as running here.
        if (mSmsManager.isFinished()) {
            return;
        }
        mForgotView.sendSmsSucc();
        // Remaining milliseconds become whole seconds by truncation, e.g. 59,800 ms shows 59.
        mForgotView.refeshSmsCountDown((int)mSmsManager.getTimeLeft() / 1000);
        // Re-attaches this presenter's listener so later ticks update this view.
        mSmsManager.setCountdownListener(mCountdownListener);
    }

    @Override
    public void sendSmsCode(final String phoneNo) {
        Pair<Boolean, String> checkPhoneFlag = mUserManager.checkPhoneNo(phoneNo);
        if (!checkPhoneFlag.first) {
            mForgotView.showError(checkPhoneFlag.second);
            return;
        }

        mUserManager.sendForgotSmsCode(mContext, phoneNo, new IResponse<BaseResponse>() {


            @Override
            public void onError(ValroVanException e) {

                mForgotView.showError(e.getMessage());

            }

            @Override
            public void onStart() {

            }


            @Override
            public void onComplete(BaseResponse bean) {
                mForgotView.sendSmsSucc();
                // The countdown starts only after the server reports success, so a failed send
                // starts no countdown on this screen.
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();

            }
        });
    }


    /**
     * Used by both countdown paths. onTick truncates milliseconds to whole seconds the same way
     * checkSmsState does.
     */
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            mForgotView.refeshSmsCountDown((int) millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            mForgotView.smsCountDownFinish();
        }
    };

}
