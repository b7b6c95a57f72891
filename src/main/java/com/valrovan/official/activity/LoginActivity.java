/*
 * Runs the login screen: account and password are read from two fields, checked for being empty or
 * equal to their hint text, and handed to a LoginContract presenter; on success the user goes
 * through checkCert and the screen closes. One inner event object receives every click, focus
 * change and popup dismiss, and dispatches by view id. The account field is prefilled either from
 * intent extras or from the presenter's last user. A popup list backed by the presenter's login
 * records lets a saved account be picked or deleted. onCreate must bind views before setting
 * listeners and prefilling, since both use the fields setupViews assigns.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LoginActivity extends BaseActivity implements LoginContract.View {

    // 是否点亮密码可见
    private Boolean isPswCanSee = false;

    private EditText mAccountEdt;
    private EditText mPswEdt;
    private RelativeLayout mPswSeeBtn;// 点击后密码可见
    private ImageView mPswSeeView;// 当前密码是否可见
    private Button mSubmitBtn;
    private TextView mGuestLoginTxt;
    private TextView mRegisterTxt;
    private TextView mRegisterHintTxt;
    private Button mForgotPswTxt;
    private RelativeLayout mBackIBtn;
    private RelativeLayout mCloseBtn;

    private PopupWindow mDropdownWindow;
    private DropdownAdapter mAdapter;

    private LoginActivityEvent mEvent = new LoginActivityEvent();
    private LoginContract.Presenter mLoginPres = new LoginPresenter(this, this);

    private static final String EXTRA_USERNAME = "extra_username";
    private static final String EXTRA_TOKEN = "extra_token";
    private static final String EXTRA_ISSHOWBACK = "isShowbackAndClose";

    /**
     * Passes no bean, so only the back/close flag travels and initAccount falls back to the
     * presenter's last user.
     */
    public static void startLogin(Activity activity, boolean isShowbackAndClose) {
        startLogin(activity, null, isShowbackAndClose);
    }

    /**
     * Username and token are added only as a pair from a non-null bean; the back/close flag is
     * always added.
     */
    public static void startLogin(Activity activity, UserBean bean, boolean isShowbackAndClose) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (bean != null) {
            intent.putExtra(EXTRA_USERNAME, bean.getAccount());
            intent.putExtra(EXTRA_TOKEN, bean.getLogin_token());
        }
        intent.putExtra(EXTRA_ISSHOWBACK, isShowbackAndClose);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Routed through the event object so system back and the back button share one exit path.
        mEvent.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layout("ln5_login"));
        this.setupViews();
        this.setListener();
        // Must run after setupViews: selectAccount dismisses mDropdownWindow, which is created
        // there.
        initAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished password reset closes this screen; every result is still passed on to
        // super.
        if (requestCode == ForgetPasswordActivity.REQUEST_CODE && resultCode == ForgetPasswordActivity.RESULT_FINISH) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化账号数据
     */
    private void initAccount() {
        Intent intent = getIntent();
        // Both extras are required; one alone drops to the last-user branch.
        if (intent.hasExtra(EXTRA_USERNAME) && intent.hasExtra(EXTRA_TOKEN)) {
            UserBean bean = new UserBean();
            bean.setAccount(intent.getStringExtra(EXTRA_USERNAME));
            bean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
            mEvent.selectAccount(bean);
            // A missing flag defaults to true, so back and close stay visible unless the caller
            // explicitly asked otherwise, and they are hidden only when an account was prefilled.
            if (!intent.getBooleanExtra(EXTRA_ISSHOWBACK, true)) {
                mBackIBtn.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.GONE);
            }
        } else {
            // With no extras and no stored user, the field stays empty and both buttons remain
            // visible.
            UserBean lastAccount = mLoginPres.getLastUser();
            if (lastAccount != null) {
                mEvent.selectAccount(lastAccount);
                if (!intent.getBooleanExtra(EXTRA_ISSHOWBACK, true)) {
                    mBackIBtn.setVisibility(View.GONE);
                    mCloseBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupViews() {
        mAccountEdt = findViewById(id("ln5_login_accout_edt"));
        mPswEdt = findViewById(id("ln5_login_psw_edt"));
        mPswSeeBtn = findViewById(id("ln5_login_password_see"));
        mPswSeeView = findViewById(id("ln5_login_password_see_btn"));
        mSubmitBtn = findViewById(id("ln5_login_submit_btn"));
        mGuestLoginTxt = findViewById(id("ln5_login_guest_txt"));
        mRegisterTxt = findViewById(id("ln5_register_txt"));
        mRegisterHintTxt = findViewById(id("ln5_login_register_hint_txt"));
        mForgotPswTxt = findViewById(id("ln5_login_forget_psw_btn"));

        mBackIBtn = findViewById(id("ln5_login_back_btn"));
        mCloseBtn = findViewById(id("ln5_login_close_btn"));

        ImageView guestImg = findViewById(id("ln5_login_guest_img"));
        // Guest login controls are hidden (INVISIBLE, so they keep their layout space) unless the
        // init result allows guests.
        if (!ValroVanContext.initResultBean.isGuest) {
            // 游客登录不显示
            guestImg.setVisibility(View.INVISIBLE);
            mGuestLoginTxt.setVisibility(View.INVISIBLE);
        }

        // The register link and its hint are likewise kept in place but invisible when
        // registration is disabled.
        if (!ValroVanContext.initResultBean.isReg) {
            // 注册入口不显示
            mRegisterTxt.setVisibility(ViewGroup.INVISIBLE);
            mRegisterHintTxt.setVisibility(View.INVISIBLE);
        }

        // 下拉列表
        View dropdownWindowContent = LayoutInflater.from(this)
                .inflate(layout("ln4_login_record_window"), null);
        ListView listview = dropdownWindowContent.findViewById(id("ln4_login_record_list"));
        // The adapter keeps the presenter's record list itself, so row removals change that same
        // list.
        mAdapter = new DropdownAdapter(this.mLoginPres.getLoginRecord());
        listview.setAdapter(mAdapter);

        // Created with zero width and height and focusable, so it captures input while shown.
        mDropdownWindow = new PopupWindow(dropdownWindowContent, 0, 0, true);

        mDropdownWindow.setOutsideTouchable(true);
        // An empty, non-null background is set alongside outside-touchable so touches outside the
        // window can dismiss it.
        mDropdownWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        mDropdownWindow.setAnimationStyle(style("ln4_style_window_dropdown"));
        mDropdownWindow.setOnDismissListener(mEvent);

        mAccountEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the field's current text differs from s, it is rewritten to s and the cursor
                // moved to the end; otherwise nothing is set.
                String enterTxt = s.toString();
                if (!mAccountEdt.getText().toString().equals(enterTxt)) {
                    mAccountEdt.setText(enterTxt);
                    mAccountEdt.setSelection(enterTxt.length());
                }

                // Every edit to the account, including one made by selectAccount, clears the
                // password field.
                mPswEdt.setText("");
                // user holds the text from before this edit; the flag is set only when that text
                // was non-empty and equals the new text.
                if (!user.equals("") && user.equals(s.toString())) {
                    isChangeAccount = true;
                }
                Log.e("test", "1-" + s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the old text before the change, for the comparison in onTextChanged.
                user = s.toString();
                Log.e("test", "2-" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("test", "3-" + s.toString());
            }
        });
    }

    private void setListener() {
        mSubmitBtn.setOnClickListener(mEvent);
        mGuestLoginTxt.setOnClickListener(mEvent);
        mRegisterTxt.setOnClickListener(mEvent);
        mForgotPswTxt.setOnClickListener(mEvent);
        mBackIBtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mPswEdt.setOnFocusChangeListener(mEvent);
        mPswSeeBtn.setOnClickListener(mEvent);
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        // checkCert comes from BaseActivity and receives the logged-in user before this screen
        // closes.
        checkCert(user);
        finish();
    }

    /**
     * One instance serves as click, check, focus and dismiss listener; onClick tells sources apart
     * by comparing view ids.
     */
    private class LoginActivityEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
            View.OnFocusChangeListener, PopupWindow.OnDismissListener {
        void back() {
            LoginActivity.this.finish();
        }

        void showAccountList() {
        }

        /**
         * Setting the text fires the account watcher, so picking a saved account also empties the
         * password.
         */
        void selectAccount(UserBean bean) {
            mAccountEdt.setText(bean.getAccount());
            mDropdownWindow.dismiss();
        }

        void removeAccount(String account) {
            // Only the stored record is removed here; the adapter drops its own row afterwards.
            mLoginPres.removeLoginRecord(account);
        }

        void forgetPassword() {
            ForgetPasswordActivity.startForgetPassword(LoginActivity.this);
        }

        void submit() {
            // Text exactly equal to the hint string counts as empty; e.g. typing the hint itself
            // shows the same toast as a blank field.
            if (mAccountEdt.getText().toString().equals("")
                    || mAccountEdt.getText().toString()
                    .equals(string("ln4_login_account_hint"))) {
                Toast.makeText(LoginActivity.this, "手机号/账号不能为空", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (mPswEdt.getText().toString().equals("")
                    || mPswEdt.getText().toString()
                    .equals(string("ln4_login_psw_hint"))) {
                Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only account and password are set on the bean; the login outcome comes back through
            // the presenter.
            UserBean user = new UserBean();
            user.setAccount(mAccountEdt.getText().toString());
            user.setPassword(mPswEdt.getText().toString());
            mLoginPres.doLogin(user);

        }

        void psw_can_see_or_no() {
            // PasswordTransformationMethod masks the input, HideReturnsTransformationMethod shows
            // it as plain text.
            if (isPswCanSee) {
                isPswCanSee = false;

                mPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));

            } else {
                isPswCanSee = true;
                mPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
            }
        }

        @Override
        public void onClick(View v) {
            // Ids are compared against the stored views' ids, so each listened view needs a
            // distinct id.
            if (v.getId() == mSubmitBtn.getId()) {
                submit();// 点击提交按钮
            } else if (v.getId() == mRegisterTxt.getId()) {
                AccountRegistActivity.startAccountRegist(LoginActivity.this);
            } else if (v.getId() == mGuestLoginTxt.getId()) {
                mLoginPres.doGuestLogin();
            } else if (v.getId() == mForgotPswTxt.getId()) {
                forgetPassword();
            } else if (v.getId() == mBackIBtn.getId()) {
                back();
            } else if (v.getId() == mCloseBtn.getId()) {
                // Close finishes directly, while back goes through back(); today both end in
                // finish().
                finish();
            } else if (v.getId() == mPswEdt.getId()) {
                onFocusChange(mPswEdt, true);
            } else if (v.getId() == mPswSeeBtn.getId()) {
                psw_can_see_or_no();
            }

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            if (id == mPswEdt.getId()) {
            }
        }

        @Override
        public void onDismiss() {
        }
    }

    /**
     * 去除数字和字母以外的所有字符
     */
    public static String stringFilter(String src) throws PatternSyntaxException {
        // Strips every character except ASCII letters and digits; e.g. "ab-1 2" becomes "ab12",
        // and non-ASCII letters are removed too.
        String regEx = "[^a-zA-Z0-9]"; // 除数字字母外的所有字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(src);
        return m.replaceAll("").trim();

    }

    /**
     * Lists saved login records in the dropdown; each row's text selects the account and its
     * button deletes the record.
     */
    private class DropdownAdapter extends BaseAdapter {

        List<UserBean> iRecord;
        Context context;

        public DropdownAdapter(List<UserBean> iRecord) {
            super();
            this.iRecord = iRecord;
            this.context = LoginActivity.this;
        }

        /**
         * The row position is read back from the view's tag, which getView refreshes on every
         * bind.
         */
        View.OnClickListener onUserSelected = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                UserBean bean = getItem(position);
                mEvent.selectAccount(bean);
            }
        };
        View.OnClickListener onUserRemoved = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter record is removed first, then the row at that position, then the
                // list redraws so the other rows receive fresh position tags.
                int position = (int) v.getTag();
                mEvent.removeAccount(getItem(position).getAccount());
                iRecord.remove(position);
                notifyDataSetChanged();
            }
        };

        @Override
        public int getCount() {
            return iRecord.size();
        }

        @Override
        public UserBean getItem(int position) {
            return iRecord.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The convertView tag holds the ViewHolder, while the child views' tags hold
            // positions, so the two tag uses never clash.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(ResourcesUtil.get().getLayout("ln4_login_record_row"), null);
                holder.iRecordTxt = convertView.findViewById(id("ln4_login_record_txt"));
                holder.iRemoveIbtn = convertView.findViewById(id("ln4_login_record_remove_ibtn"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iRecordTxt.setText(iRecord.get(position).getAccount());
            holder.iRecordTxt.setOnClickListener(onUserSelected);
            // Listeners and position tags are reset on each bind because recycled rows may have
            // shown another position.
            holder.iRecordTxt.setTag(position);
            holder.iRemoveIbtn.setOnClickListener(onUserRemoved);
            holder.iRemoveIbtn.setTag(position);
            return convertView;
        }

        class ViewHolder {
            TextView iRecordTxt;
            ImageButton iRemoveIbtn;
        }

    }

    /**
     * user starts as "" so the first onTextChanged comparison has a non-null value before any
     * beforeTextChanged.
     */
    private boolean isChangeAccount = false;
    private String user = "";
    private boolean isShowbackAndClose = true;
}
