/*
 * Runs the real-name certification screen: showCertUI puts a message, an expiry time, a current
 * time and two flags into the intent, and both onCreate and onNewIntent copy them into fields
 * before setupViews draws the back button, tip text and remaining trial time. Submit sends the
 * typed name and ID number to CertifiPresenter, which answers through the View callbacks;
 * certifiSucc records success and then closes. The back key, the back and close buttons, quit and
 * success all end in close(), which reports the outcome through CertResult.certClose. Because the
 * launch uses single-top, a repeat launch while this screen is on top redraws it through
 * onNewIntent.
 */
package com.valrovan.official.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.CertificationContract;
import com.valrovan.official.contract.impl.CertifiPresenter;
import com.valrovan.official.vo.CertResult;

public class CertActivity extends BaseActivity implements CertificationContract.View {

    private RelativeLayout mBackButton;
    private RelativeLayout mCloseBtn;
    private EditText mRealNameEdt;
    private EditText mIdNoEdt;
    private Button mSubmitBtn;
    /**
     * Stays -1 until certifiSucc sets it to 0; close() treats only 0 as a successful submission.
     */
    private int mState = -1; /* 0 表示提交成功 */

    private TextView mShowTipTxt;
    private TextView mShowTimeTxt;
    private String mShowMsg;
    /**
     * Remains false until certifiSucc stores the presenter's value, so a forced close without
     * success reports false.
     */
    private boolean mIsAllowOnline = false;
    private String mCertMsg = "";
    private boolean mIsForceCert; /* 默认不用强制用户认证 */
    private boolean mIsShowTime; /* 默认不显示剩余时长 */
    /**
     * This and mCurrentTime are compared in setupViews, and their difference is shown as minutes
     * and seconds, so it is read as seconds.
     */
    private long mExpireTime;
    private long mCurrentTime;
    private static final String EXTRA_MSG = "extra_msg";
    private static final String EXTRA_FORCE = "extra_force";
    private static final String EXTRA_TIME = "extra_time";
    private static final String EXTRA_CURRENT_TIME = "extra_current_time";
    private static final String EXTRA_SHOW_TIME = "extra_show_time";
    /**
     * Built once in onCreate; close() sets both buttons again before each show.
     */
    private AlertDialog.Builder mDialogBuilder;

    CertifiPresenter mCertiPresenter;

    /**
     * setFlags replaces any flags on the intent, so only single-top applies here; calling this
     * while the screen is on top delivers the new extras to onNewIntent.
     */
    public static void showCertUI(Context context, String msg, long expireTime, long currentTime, boolean isForceCert,
            boolean isShowTime) {
        Intent intent = new Intent(context, CertActivity.class);
        intent.putExtra(EXTRA_TIME, expireTime);
        intent.putExtra(EXTRA_CURRENT_TIME, currentTime);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_FORCE, isForceCert);
        intent.putExtra(EXTRA_SHOW_TIME, isShowTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("CertActivity", "onCreate");
        // The activity is passed both as context and as the View that receives the presenter's
        // callbacks.
        mCertiPresenter = new CertifiPresenter(this, this);
        this.mShowMsg = getIntent().getStringExtra(EXTRA_MSG);
        this.mIsForceCert = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        // Missing time extras default to 0, and 0 >= 0 makes setupViews hide the time label.
        this.mExpireTime = getIntent().getLongExtra(EXTRA_TIME, 0);
        this.mCurrentTime = getIntent().getLongExtra(EXTRA_CURRENT_TIME, 0);
        this.mIsShowTime = getIntent().getBooleanExtra(EXTRA_SHOW_TIME, false);

        // The layout must be set before setupViews looks up views, and setupListener needs the
        // fields that setupViews fills.
        setContentView(layout("ln_cert"));
        setupViews();
        setupListener();
        mDialogBuilder = new AlertDialog.Builder(this);
        mDialogBuilder.setTitle(string("ln4_cert_title"));
        mDialogBuilder.setCancelable(false);
        Log.i("CertActivity", "onCreate mIsForceCert = " + mIsForceCert);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Without setIntent, getIntent() would keep returning the first intent and the lines below
        // would re-read the old extras.
        setIntent(newIntent);
        Log.i("CertActivity", "CertActivity onNewIntent");
        this.mShowMsg = getIntent().getStringExtra(EXTRA_MSG);
        this.mIsForceCert = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        this.mExpireTime = getIntent().getLongExtra(EXTRA_TIME, 0);
        this.mCurrentTime = getIntent().getLongExtra(EXTRA_CURRENT_TIME, 0);
        this.mIsShowTime = getIntent().getBooleanExtra(EXTRA_SHOW_TIME, false);
        Log.i("CertActivity", "CertActivity onNewIntent, mIsForceCert = " + mIsForceCert);
        // The content view is not replaced, so the views keep the listeners attached in onCreate;
        // only their text and visibility are refreshed.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        Log.i("CertActivity", "onDestroy");
        super.onDestroy();
    }

    private void setupViews() {
        mBackButton = findViewById(id("lnfusion_cert_back_ibtn"));
        mCloseBtn = findViewById(id("lnfusion_cert_close_ibtn"));
        mRealNameEdt = findViewById(id("lnfusion_cert_name_edt"));
        mShowTipTxt = findViewById(id("lnfusion_show_msg"));
        mIdNoEdt = findViewById(id("lnfusion_cert_num_edt"));
        mSubmitBtn = findViewById(id("lnfusion_cert_submit_btn"));
        mShowTimeTxt = findViewById(id("lnfusion_show_time"));
        // A forced certification removes the back button, but the close button stays, and close()
        // then asks before leaving.
        if (mIsForceCert) {
            mBackButton.setVisibility(View.GONE);
        } else {
            mBackButton.setVisibility(View.VISIBLE);
        }
        mShowTipTxt.setText(mShowMsg);
        // When the time is used up, or neither time was passed, the label is hidden whatever
        // mIsShowTime says.
        if (mCurrentTime >= mExpireTime) {
            mShowTimeTxt.setText("剩余可试玩时间0分0秒");
            mShowTimeTxt.setVisibility(View.GONE);
        } else {
            // Example: expire 1000 and current 875 give 125, shown as 2分5秒.
            mShowTimeTxt.setText(String.format("剩余可试玩时间%s分%s秒", "" + ((mExpireTime - mCurrentTime) / 60),
                    "" + ((mExpireTime - mCurrentTime) % 60)));
            if (!mIsShowTime) {
                mShowTimeTxt.setVisibility(View.GONE);
            } else {
                mShowTimeTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The system back key takes the same path as the back and close buttons.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * One listener serves all three buttons and tells them apart by view id.
     */
    private void setupListener() {
        CertEventListener listener = new CertEventListener();
        mBackButton.setOnClickListener(listener);
        mCloseBtn.setOnClickListener(listener);
        mSubmitBtn.setOnClickListener(listener);

    }

    /**
     * Success reports true and finishes. A forced certification without success shows a dialog:
     * the positive button only dismisses it and leaves the user on this screen, and the negative
     * button reports failure, finishes and ends the process. A non-forced close without success
     * reports failure with online allowed and finishes.
     */
    private void close() {
        if (mState == 0) {
            /* 提交成功 */
            CertResult.certClose(true, mIsForceCert, mIsAllowOnline, mCertMsg);
        } else if (mIsForceCert) {
            /* 强制认证，提交失败或没提交，弹框询问 */
            mDialogBuilder.setPositiveButton(string("ln4_cert_yes"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            mDialogBuilder.setNegativeButton(string("ln4_cert_no"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    CertResult.certClose(false, true, mIsAllowOnline, mCertMsg);
                    finish();
                    // This ends the whole app process, not just this activity.
                    System.exit(0);
                }
            });
            mDialogBuilder.show();
            // The return skips the finish below, so the screen stays open while the dialog
            // decides.
            return;
        } else {
            /* 非强制认证，提交失败或没提交 */
            CertResult.certClose(false, mIsForceCert, true, mCertMsg);
        }
        // Only the success and non-forced branches reach this finish.
        finish();    
    }

    private class CertEventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == mBackButton.getId()) {
                close();
            } else if (v.getId() == mCloseBtn.getId()) {
                close();
            } else if (v.getId() == mSubmitBtn.getId()) {
                // The typed text is passed as entered; the second and fourth arguments are always
                // "" and "0".
                mCertiPresenter.certifi(mRealNameEdt.getText().toString(), "", mIdNoEdt.getText().toString(), "0");
            }
        }

    }

    /**
     * Lets the presenter close the screen through the same outcome reporting as the buttons.
     */
    @Override
    public void quit() {
        close();
    }

    /**
     * This and hideProgressDialog are empty, so no progress indicator appears during submission.
     */
    @Override
    public void showProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
    }

    @Override
    public void showError(String result) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    /**
     * mState is set before close() so that close takes the success branch; flag is stored in the
     * shared certResult as 2 when true and 1 when false.
     */
    @Override
    public void certifiSucc(String idNo, boolean flag, boolean allow, String msg) {
        mState = 0;
        ValroVanContext.certResult.setForce_cert_status(flag ? 2 : 1);
        mIsAllowOnline = allow;
        mCertMsg = msg;
        close();
    }

}
