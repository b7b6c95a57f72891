/*
 * Runs one shared 60-second SMS countdown that ticks once a second and forwards each tick and the
 * finish to whichever listener is set at that moment. start() first calls reset(), so a new
 * countdown cancels the old timer, and reset() cancels without calling the listener. mTimeLeft and
 * mIsFinished mirror the timer, so callers can read the remaining time and state without a
 * listener. Because it is a process-wide singleton, the countdown keeps running after the screen
 * that started it, and a listener left set is still called until it is replaced or set to null.
 */
package com.valrovan.official.logic;

import android.os.CountDownTimer;

/**
 * 短信验证码倒计时，各短信界面共用一个 60 秒倒计时；同一时间只回调一个监听
 */
public class SmsCountdownManager {

    private static final long COUNTDOWN_TIME = 60 * 1000;

    private static final long COUNTDOWN_INTERVAL = 1000;

    private static SmsCountdownManager sInstance;

    private CountDownTimer mTimer;

    private CountdownListener mListener;

    /**
     * Remaining milliseconds from the last tick: 60000 right after start(), dropping by about 1000
     * each tick, and 0 after finish or reset().
     */
    private long mTimeLeft = 0;

    /**
     * False only between start() and the finish or the next reset().
     */
    private boolean mIsFinished = true;

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private SmsCountdownManager() {
    }

    public static synchronized SmsCountdownManager getInstance() {
        if (sInstance == null) {
            sInstance = new SmsCountdownManager();
        }
        return sInstance;
    }

    public void setCountdownListener(CountdownListener listener) {
        mListener = listener;
    }

    /**
     * 开始新的倒计时（在主线程调用），进行中的倒计时先取消
     */
    public void start() {
        reset();
        mIsFinished = false;
        mTimeLeft = COUNTDOWN_TIME;
        // CountDownTimer(60000, 1000) calls onTick about once a second and onFinish after 60 s;
        // its callbacks run on the looper of the thread that created it, which is why start()
        // belongs on the main thread.
        mTimer = new CountDownTimer(COUNTDOWN_TIME, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeft = millisUntilFinished;
                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                mTimeLeft = 0;
                mIsFinished = true;
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    /**
     * 取消倒计时，不回调监听
     */
    public void reset() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimeLeft = 0;
        mIsFinished = true;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    /**
     * 剩余时间（毫秒）
     */
    public long getTimeLeft() {
        return mTimeLeft;
    }
}
