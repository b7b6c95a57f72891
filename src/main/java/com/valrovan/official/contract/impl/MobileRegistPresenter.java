/*
 * Runs phone registration and SMS-code sending for both registration and SMS login through a
 * single shared presenter instance. It remembers the last phone number and code type, and sends a
 * request to the server only when the countdown has finished or the number or type has changed;
 * otherwise the view is told the code is already out. Every send outcome, success or error,
 * restarts the shared countdown, whose ticks go to whichever view was last set through
 * refreshRegView. regAccount checks the protocol checkbox, phone, code and password in turn before
 * calling UserManager.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;

public class MobileRegistPresenter implements MobileRegistContract.Presenter {


    private Context mContext;

    private UserManager mUserManager;

    private SmsCountdownManager mSmsManager;

    /**
     * The only instance, created on the first getInstance call and never cleared in this class.
     */
    private static MobileRegistPresenter sInstance;

    private MobileRegistContract.View mRegView;

    /**
     * Together with mLastSmsCodeType, records the last send, and together they decide whether a
     * repeat request may skip the network.
     */
    private String mPhoneNo;

    /**
     * Starts at SMS_CODE_TYPE_NONE (0), which matches neither public type. Together with a null
     * mPhoneNo, this makes the first send of either kind reach the server.
     */
    private int mLastSmsCodeType = SMS_CODE_TYPE_NONE;

    //验证码类型 登录使用
    public static final int SMS_CODE_TYPE_LOGIN = 1;

    //验证码类型 注册使用
    public static final int SMS_CODE_TYPE_REG = 2;

    private static final int SMS_CODE_TYPE_NONE = 0;


    private MobileRegistPresenter(Context context, MobileRegistContract.View view) {
        mContext = context;
        mRegView = view;
        mUserManager = UserManager.getInstance(context);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    /**
     * Later calls ignore both arguments and return the existing instance. A new view must
     * therefore be attached through refreshRegView, and the stored Context stays the one from the
     * first call.
     */
    public static MobileRegistPresenter getInstance(Context mContext,MobileRegistContract.View view) {
        if (sInstance == null) {
            sInstance = new MobileRegistPresenter(mContext,view);
        }
        return sInstance;
    }


    @Override
    public void regAccount(final String phoneNo,String smsCode,final String psw) {

        // Checks run in this order and stop at the first failure, so each attempt shows one error
        // message.
        if( mRegView.isAgreeProto()==false) {
            mRegView.showError( mContext.getString(ResourcesUtil.get().getString("ln4_mobile_regist_protocol_check")));
            return;
        }
        Pair<Boolean, String> checkPhoneFlag = mUserManager.checkPhoneNo(phoneNo);
        if (!checkPhoneFlag.first) {

            mRegView.showError(checkPhoneFlag.second);

            return;
        }
        Pair<Boolean, String> checkCodeFlag = mUserManager.checkPhoneAuthCode(smsCode);
        if (!checkCodeFlag.first) {
            mRegView.showError(checkCodeFlag.second);
            return;
        }
        Pair<Boolean, String> checkPasswordFlag = mUserManager.checkPassword(psw);
        if (!checkPasswordFlag.first) {
            mRegView.showError(checkPasswordFlag.second);
            return;
        }
        mUserManager.doMobileReg(mContext, phoneNo, smsCode, psw, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onComplete(BaseResponse bean) {

                //注册成功，去登录
                mRegView.regMobileSucc(phoneNo, psw);
            }

            @Override
            public void onError(ValroVanException e) {
                mRegView.showError(e.getMessage());

            }


        });
    }

    @Override
    public void sendSmsCode(final String phoneNo) {

        Pair<Boolean, String> checkPhoneFlag = mUserManager.checkPhoneNo(phoneNo);
        if (!checkPhoneFlag.first) {
            mRegView.showError(checkPhoneFlag.second);
            return;
        }
        //倒计时未结束且手机号、验证码类型未变时，直接修改界面，不请求网络
        //手机号或验证码类型改变 或者倒计时结束 都会重新请求网络
        if(mSmsManager.isFinished() || mPhoneNo == null || !mPhoneNo.equals(phoneNo) || mLastSmsCodeType != SMS_CODE_TYPE_REG) {
            mUserManager.sendSmsCodeForReg(mContext, phoneNo, new IResponse<BaseResponse>() {

                @Override
                public void onError(ValroVanException e) {
                    // On error, mPhoneNo and mLastSmsCodeType keep their previous values, yet the
                    // countdown below still restarts.
                    mRegView.showError(e.getMessage());

                    // A countdown still running from an earlier send is reset before start(), so
                    // the countdown begins anew.
                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();

                }

                @Override
                public void onStart() {

                }


                @Override
                public void onComplete(BaseResponse bean) {
                    mPhoneNo = phoneNo;
                    mLastSmsCodeType = SMS_CODE_TYPE_REG;
                    mRegView.sendSmsSucc(mPhoneNo, true); //发送短信成功  注册 SMS_CODE_TYPE_REG

                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();

                }
            });
        }else {
            //验证码已经发送给用户了
            mRegView.sendSmsSucc(mPhoneNo, !mSmsManager.isFinished());//发送验证码成功
        }

    }

    @Override
    public void sendSmsCodeForLogin(final String phoneNo) {
        Pair<Boolean, String> checkPhoneFlag = mUserManager.checkPhoneNo(phoneNo);
        if (!checkPhoneFlag.first) {
            mRegView.showError(checkPhoneFlag.second);
            return;
        }
        //倒计时未结束且手机号、验证码类型未变时，直接修改界面，不请求网络
        //手机号或验证码类型改变 或者倒计时结束 都会重新请求网络
        if(mSmsManager.isFinished() || mPhoneNo == null || !mPhoneNo.equals(phoneNo) || mLastSmsCodeType != SMS_CODE_TYPE_LOGIN) {
            mUserManager.sendSmsCodeForLogin(mContext, phoneNo, new IResponse<BaseResponse>() {

                @Override
                public void onError(ValroVanException e) {
                    // No code went out, so a retry with this number must send again.
                    mPhoneNo = null;
                    // The type still becomes LOGIN on failure, so
                    // checkSmsState(SMS_CODE_TYPE_LOGIN) will resume the restarted countdown.
                    mLastSmsCodeType = SMS_CODE_TYPE_LOGIN;
                    mRegView.showError(e.getMessage());

                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();

                }

                @Override
                public void onStart() {

                }


                @Override
                public void onComplete(BaseResponse bean) {
                    mPhoneNo = phoneNo;
                    mLastSmsCodeType = SMS_CODE_TYPE_LOGIN; //登录 SMS_CODE_TYPE_LOGIN
                    mRegView.sendSmsSucc(mPhoneNo, true); //发送短信成功



                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();

                }
            });
        }else {
            //验证码已经发送给用户了
            mRegView.sendSmsSucc(mPhoneNo, mSmsManager.isFinished());//发送验证码成功
        }

    }

    @Override
    public void checkSmsState(int smsCodeType) {
        //短信状态持续中
        if (!mSmsManager.isFinished() && smsCodeType == mLastSmsCodeType) {
            // Only a running countdown of the requested type is resumed. A running countdown of
            // the other type makes the method return without telling the view anything.
            mRegView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
            mSmsManager.setCountdownListener(mCountdownListener);
            return;
        }
        //倒计时已结束
        if (mSmsManager.isFinished()) {
            mRegView.smsCountDownFinish();
            return;
        }

    }

    @Override
    public void refreshRegView(MobileRegistContract.View view) {
        // Callbacks and countdown ticks read mRegView when they fire, so anything still pending
        // reaches the view set here.
        mRegView = view;
    }

    /**
     * Converts the remaining milliseconds to whole seconds by truncation, e.g. 4,999 ms shows 4.
     */
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            mRegView.refeshSmsCountDown((int) millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            mRegView.smsCountDownFinish();
        }
    };
}
