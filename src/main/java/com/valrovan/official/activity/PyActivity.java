/*
 * Payment picker screen: it receives order and role details through intent extras, asks the
 * presenter to place an order, and draws the pay channels the presenter returns. The presenter
 * reports back through the PayContract.View callbacks: a channel list and coin tips fill the
 * screen, a placed order either opens the web payment screen or starts an SDK payment, and a
 * notice opens the notice dialog. Tapping a channel triggers a second, channel-specific order
 * through the presenter. Cancels and failures reach the game through CallbackHelper, with -102 for
 * cancel and -106 for failure.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.contract.impl.PayPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.sdkp.APAssist;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements PayContract.View so the presenter built in the constructor can drive the UI; the
 * background stays invisible until the channel list arrives.
 */
@Deprecated
public class PyActivity extends BaseActivity implements PayContract.View {

    /**
     * 显示充值界面到统一入口
     */
    public static void startGetPayChannel(Context context,
                                          String orderId,
                                          String goodname,
                                          long amount,
                                          String serverNo,
                                          String roleId,
                                          String roleName,
                                          String role_level,
                                          String extension,
                                          boolean isFixed) {
        // All nine values travel as extras, and initParam reads them back with the same keys.
        Intent intent = new Intent(context, PyActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_GOOD_NAME, goodname);
        intent.putExtra(EXTRA_AMOUNT, amount);
        intent.putExtra(EXTRA_SERVER_NO, serverNo);
        intent.putExtra(EXTRA_ROLE_NAME, roleName);
        intent.putExtra(EXTRA_EXTENSION, extension);
        intent.putExtra(EXTRA_IS_FIXED, isFixed);
        intent.putExtra(EXTRA_ROLE_LEVEL, role_level);
        intent.putExtra(EXTRA_ROLE_ID, roleId);
        context.startActivity(intent);
    }

    public static final String EXTRA_ORDER_ID = "orderId";

    public static final String EXTRA_GOOD_NAME = "goodName";

    public static final String EXTRA_AMOUNT = "amount";

    public static final String EXTRA_SERVER_NO = "serverNo";

    public static final String EXTRA_ROLE_NAME = "roleName";

    public static final String EXTRA_EXTENSION = "extension";

    public static final String EXTRA_IS_FIXED = "is_fixed";

    public static final String EXTRA_ROLE_LEVEL = "role_level";

    public static final String EXTRA_ROLE_ID = "roleId";

    private static final int PAY_CHANNEL_MAX_LAND = 5; // 横屏显示5个支付方式

    private static final int PAY_CHANNEL_MAX_PORT = 3; // 竖屏显示3个支付方式

    private HorizontalScrollView mScroll; // 滚动层

    private LinearLayout mScrollLayout;

    private RelativeLayout mBgLayout; // 前景背景层

    private ImageButton mCloseBtn; // 关闭按钮

    private TextView mInfoGoodnameTxt; // 商品名称信息

    private TextView mInfoAmountTxt; // 支付数额信息

    private TextView mInfoAccountTxt; // 玩家账号信息

    private ImageButton mLeftBtn; // 滑动渠道按钮

    private ImageButton mRightBtn; // 滑动渠道按钮

    private TextView mTipsTxt; // 乐牛币信息

    private TextView mQqTxt; // 客服qq

    private TextView mWeixinTxt; // 客服微信

    private TextView mPhoneTxt; // 客服电话

    private String mOrderId;

    private String mGoodName;

    /**
     * Starts as the intent amount, or 0 if absent, and is replaced by the amount passed to
     * onGetChannelList; the screen shows it divided by 100.
     */
    private long mAmount;

    private String mServerNo;

    private String mRoleName;

    private String mRoleId;

    private String mRoleLevel;

    private String mExtension;

    private boolean mIsFixed;

    private PayContract.Presenter mPresenter;

    /**
     * The activity passes itself as both presenter arguments, before onCreate has run.
     */
    public PyActivity() {
        mPresenter = new PayPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_py"));
        // Extras must be read before setupView, which displays the good name and amount, and
        // before the order call uses them.
        initParam();
        setupView();
        // This first order is placed at once; channel-specific orders come later from
        // OnPayChannelSelect.
        mPresenter.placeNewOrder(mOrderId, mGoodName, mAmount, mServerNo, mRoleId, mRoleName, mRoleLevel, mExtension);
    }

    private void setupView() {
        mBgLayout = findViewById(id("ln4_py_bg_layout"));
        mCloseBtn = findViewById(id("ln4_py_close_btn"));
        mInfoGoodnameTxt = findViewById(id("ln4_py_info_goodname_txt"));
        mInfoAmountTxt = findViewById(id("ln4_py_info_amount_txt"));
        mInfoAccountTxt = findViewById(id("ln4_py_info_account_txt"));
        mScroll = findViewById(id("ln4_py_scroll"));
        mScrollLayout = findViewById(id("ln4_py_scroll_layout"));
        mLeftBtn = findViewById(id("ln4_py_left_btn"));
        mRightBtn = findViewById(id("ln4_py_right_btn"));
        mTipsTxt = findViewById(id("ln4_py_tips_txt"));
        mQqTxt = findViewById(id("ln4_py_qq_txt"));
        mWeixinTxt = findViewById(id("ln4_py_weixin_txt"));
        mPhoneTxt = findViewById(id("ln4_py_phone_txt"));

        final PayChannelEvent payEvent = new PayChannelEvent();
        mCloseBtn.setOnClickListener(payEvent);
        mInfoGoodnameTxt.setText(mGoodName);
        // Divides by 100 as a double, e.g. 650 shows as ￥6.5 and 600 as ￥6.0.
        mInfoAmountTxt.setText("￥" + mAmount / 100D);
        // Blank when ValroVanContext.currentUser is null.
        mInfoAccountTxt.setText(
                ValroVanContext.currentUser == null ?
                        "" : ValroVanContext.currentUser.getAccount()
        );
        // Each contact line is hidden when its value is null or empty; otherwise it shows
        // label：value and becomes clickable through the shared PayChannelEvent.
        if (ValroVanContext.initResultBean.qq == null || "".equals(ValroVanContext.initResultBean.qq)) {
            mQqTxt.setVisibility(View.GONE);
        } else {
            mQqTxt.setText(ValroVanContext.initResultBean.txt_qq + "：" + ValroVanContext.initResultBean.qq);
            mQqTxt.setOnClickListener(payEvent);
        }
        if (ValroVanContext.initResultBean.weixin == null || "".equals(ValroVanContext.initResultBean.weixin)) {
            mWeixinTxt.setVisibility(View.GONE);
        } else {
            mWeixinTxt.setText(ValroVanContext.initResultBean.txt_weixin + "：" + ValroVanContext.initResultBean.weixin);
            mWeixinTxt.setOnClickListener(payEvent);
        }
        if (ValroVanContext.initResultBean.phone == null || "".equals(ValroVanContext.initResultBean.phone)) {
            mPhoneTxt.setVisibility(View.GONE);
        } else {
            mPhoneTxt.setText(ValroVanContext.initResultBean.txt_phone + "：" + ValroVanContext.initResultBean.phone);
            mPhoneTxt.setOnClickListener(payEvent);
        }
        // Kept invisible until onGetChannelList has sized and filled it.
        mBgLayout.setVisibility(View.INVISIBLE);
    }

    private void initParam() {
        mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        mGoodName = getIntent().getStringExtra(EXTRA_GOOD_NAME);
        mAmount = getIntent().getLongExtra(EXTRA_AMOUNT, 0);
        mServerNo = getIntent().getStringExtra(EXTRA_SERVER_NO);
        mRoleName = getIntent().getStringExtra(EXTRA_ROLE_NAME);
        mExtension = getIntent().getStringExtra(EXTRA_EXTENSION);
        // Defaults to true when the launcher omitted it.
        mIsFixed = getIntent().getBooleanExtra(EXTRA_IS_FIXED, true);
        mRoleLevel = getIntent().getStringExtra(EXTRA_ROLE_LEVEL);
        mRoleId = getIntent().getStringExtra(EXTRA_ROLE_ID);
    }

    @Override
    public void onGetCoinInfo(PayChannel payChannel) {
        mTipsTxt.setText(payChannel.getLnTips());
    }

    @Override
    public void onGetChannelList(long amount, List<PayChannel.ChannelInfo> payChannels) {
        // Orientation is judged by comparing screen pixel width and height, so a square screen
        // counts as portrait.
        boolean isLandscape = AndroidUtil.getScreenPixWidth(this) > AndroidUtil.getScreenPixHeight(this);
        final int WIDTH_PARTS = isLandscape ? PAY_CHANNEL_MAX_LAND : PAY_CHANNEL_MAX_PORT;
        mAmount = amount;

        // Items are a third of the scroll view's width in both orientations, e.g. 600 px gives 200
        // px items; landscape fits more by widening the background instead.
        int itemWidth = mScroll.getWidth() / PAY_CHANNEL_MAX_PORT;
        // Cleared so a repeated callback does not append a second set of items.
        mScrollLayout.removeAllViews();
        OnPayChannelSelect select = new OnPayChannelSelect();
        for (PayChannel.ChannelInfo vo : payChannels) {
            // Each channel gets its own inflated item, with a bitmap icon preferred over the
            // resource id when one is present.
            View view = getLayoutInflater().inflate(layout("ln4_py_selector"), null);
            ImageView icon = view.findViewById(id("ln4_py_selector_img"));
            TextView desc = view.findViewById(id("ln4_py_selector_txt"));

            if (vo.getIconResBmp() == null) {
                icon.setImageResource(vo.getIconResId());
            } else {
                icon.setImageBitmap(vo.getIconResBmp());
            }
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            desc.setText(vo.getName());

            // The tag carries the channel to OnPayChannelSelect.
            view.setTag(vo);
            view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            mScrollLayout.addView(view);
            view.setOnClickListener(select);
        }

        int payChannelSize = payChannels.size();

        // Up to three channels fit the default width, so the row is centred and the arrows hidden.
        if (payChannelSize <= PAY_CHANNEL_MAX_PORT) {
            FrameLayout.LayoutParams frps = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            );
            frps.gravity = Gravity.CENTER;
            mScrollLayout.setLayoutParams(frps);
            // 不超过3个，按钮隐藏
            mLeftBtn.setVisibility(View.INVISIBLE);
            mRightBtn.setVisibility(View.INVISIBLE);
        } else if (payChannelSize <= WIDTH_PARTS) {
            // Reached only in landscape with four or five channels, since portrait makes
            // WIDTH_PARTS three. The background grows by one item per extra channel minus both
            // arrow widths, e.g. 4 channels, 200 px items, 40 px arrows: 200 - 80 = 120 px added
            // to its current width. The arrows then collapse to zero width.
            FrameLayout.LayoutParams frps = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            );
            frps.gravity = Gravity.CENTER;
            mScrollLayout.setLayoutParams(frps);
            // 大于3个且一屏能显示完，加宽背景，按钮隐藏
            mBgLayout.getLayoutParams().width += itemWidth * (payChannelSize - PAY_CHANNEL_MAX_PORT)
                    - mLeftBtn.getWidth() - mRightBtn.getWidth();
            mLeftBtn.setVisibility(View.INVISIBLE);
            mRightBtn.setVisibility(View.INVISIBLE);

            mLeftBtn.getLayoutParams().width = 0;
            mRightBtn.getLayoutParams().width = 0;
        } else {
            // More channels than fit: the row is left-aligned so it can scroll, the background
            // grows to WIDTH_PARTS items (by 400 px in landscape with 200 px items, by nothing in
            // portrait) and the arrows show.
            FrameLayout.LayoutParams frps = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            );
            frps.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mScrollLayout.setLayoutParams(frps);
            // 一屏显示不完，按钮显示
            mBgLayout.getLayoutParams().width += itemWidth * (WIDTH_PARTS - PAY_CHANNEL_MAX_PORT);
            mLeftBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.VISIBLE);
        }

        // After the branches above, the arrows are visible, and so clickable, only when there are
        // more channels than WIDTH_PARTS.
        OnPayChannelShift shift = new OnPayChannelShift(payChannels.size());
        mLeftBtn.setOnClickListener(shift);
        mRightBtn.setOnClickListener(shift);
        // Over-scroll mode exists from API 9; older versions drop the fading edge instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            mScroll.setFadingEdgeLength(0);
        }
        mBgLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlacenNewOrderSucc(String orderId, String regUrl, long amount) {
        // Hands the order and its URL to the web payment screen and closes this picker.
        PyWebViewActivity.startPay(this, orderId, regUrl, amount);
        finish();
    }

    @Override
    public void onPlaceUPPayOrderSucc(String identify, String url, long amount, String extension) {
        // 通过反射调用支付插件
        try {
            // Loads the payment class by a name assembled from char codes, then looks up a method
            // taking a Context and four Strings; invoking it on null means it must be static.
            Class<?> payClass = Class.forName(StringUtils.charImplode(new int[]{99, 111, 109, 46, 117, 110, 105,
                    111, 110, 112, 97, 121, 46, 85, 80, 80, 97, 121, 65, 115, 115, 105, 115, 116, 69, 120}));
            Method payMethod = payClass.getMethod(
                    StringUtils.charImplode(new int[]{115, 116, 97, 114, 116, 80, 97, 121}), Context.class,
                    String.class, String.class, String.class, String.class);
            // Only the last two strings are supplied; onActivityResult reads the outcome from a
            // pay_result extra and books a success as the PAY_TYPE_UPACP channel.
            payMethod.invoke(null, this, null, null, identify, url);
        } catch (Exception e) {
            // Any failure, such as the class or method not being found, is reported as -106 with
            // the unsupported message, and the picker stays open.
            e.printStackTrace();
            CallbackHelper.onChargeFailure(-106, string("ln4_py_up_not_support"));
        }
    }

    @Override
    public void onPlaceAliPayOrderSucc(String orderId, String partnerId, String payInfo,
                                       String signKey, String publicKey, String sellerName,
                                       long amount, String extension) {
        // Trims the three ids null-safely; the keys and seller name pass through as given.
        if (partnerId != null) partnerId = partnerId.trim();
        if (payInfo != null) payInfo = payInfo.trim();
        if (orderId != null) orderId = orderId.trim();

        // Pays with the amount from the callback but the good name from the intent.
        APAssist.newInstance(
                this,
                partnerId,
                payInfo,
                signKey,
                publicKey,
                sellerName
        ).doPay(orderId, mGoodName, string("ln4_py_py_tips"), amount);
    }

    @Override
    public void onShowNotice(String notice) {
        // Passing a null listener also clears any listener an earlier launch stored in
        // NoticeDialogActivity.
        if (notice != null) {
            NoticeDialogActivity.showNoticeDialog(PyActivity.this, string("ln4_py_bulletin"), notice, null);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the picker, and then the game is told the charge was cancelled with -102.
        super.onBackPressed();
        CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
    }

    /**
     * One listener serves the close button and the three contact lines, told apart by view id.
     */
    private class PayChannelEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mCloseBtn.getId() == v.getId()) {
                finish();
                CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
            } else if (mQqTxt.getId() == v.getId()) {
                copy(ValroVanContext.initResultBean.qq, ValroVanContext.initResultBean.txt_qq);
            } else if (mWeixinTxt.getId() == v.getId()) {
                copy(ValroVanContext.initResultBean.weixin, ValroVanContext.initResultBean.txt_weixin);
            } else if (mPhoneTxt.getId() == v.getId()) {
                call(ValroVanContext.initResultBean.phone);
            }
        }

        void call(String phone) {
            systemCall(phone);
        }

        /**
         * Passes the value to systemCopy and toasts the copied message followed by the contact's
         * label, not its value.
         */
        void copy(String num, String txt) {
            systemCopy(num);
            Toast.makeText(PyActivity.this, string("ln4_py_copied") + txt, Toast.LENGTH_SHORT).show();
        }
    }

    private class OnPayChannelSelect implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onSelectPayChannel((PayChannel.ChannelInfo) v.getTag());
        }

        // 选中具体支付时才下单
        private void onSelectPayChannel(PayChannel.ChannelInfo vo) {
            // Only SDK channels act here: UPACP and ALIPAY each place their own order, while
            // WECHAT and non-SDK channels do nothing on tap.
            if (vo.isSdk()) {
                if (PayChannel.PAY_TYPE_UPACP.equals(vo.getIdentify())) {
                    mPresenter.placeUPPayOrder(mOrderId, mGoodName, mAmount, vo.getClientIdentify(),
                            mServerNo, mRoleId, mRoleName, mRoleLevel, mExtension);
                } else if (PayChannel.PAY_TYPE_ALIPAY.equals(vo.getIdentify())) {
                    mPresenter.placeAliPayOrder(mOrderId, mGoodName, mAmount, vo.getClientIdentify(),
                            mServerNo, mRoleId, mRoleName, mRoleLevel, mExtension);
                } else if (PayChannel.PAY_TYPE_WECHAT.equals(vo.getIdentify())) {
                    // 微信支付在此不做处理
                }
            }
        }
    }

    /**
     * Arrow handler that scrolls the row one item at a time, snapping to item edges.
     */
    private class OnPayChannelShift implements View.OnClickListener {

        int next = 0;

        int partsWide = 0;

        final int channelSize;

        public OnPayChannelShift(int channelSize) {
            this.channelSize = channelSize;
        }

        @Override
        public void onClick(View v) {
            // Item width is recomputed on every tap from the laid-out row; next is how far the
            // view sits past the start of the current item.
            partsWide = mScrollLayout.getWidth() / channelSize;
            next = mScroll.getScrollX() % partsWide;
            if (v.getId() == mLeftBtn.getId()) {
                // Moves back past the partial item and one more, e.g. partsWide 200 and scrollX
                // 250 give next 50, so it scrolls by -250 to 0.
                mScroll.smoothScrollBy(-next - partsWide, 0);
                shiftDelay();
            } else if (v.getId() == mRightBtn.getId()) {
                shiftDelay();
                // When aligned it moves one item; otherwise it moves two items minus the
                // overshoot, e.g. scrollX 250 moves by 350 to 600.
                mScroll.smoothScrollBy(next == 0 ?
                                partsWide : partsWide + partsWide - next
                        , 0
                );
            }
        }

        /**
         * Locks both arrows and the scroll view for 250 ms so a second tap is not computed from a
         * position still mid-animation.
         */
        private void shiftDelay() {
            mLeftBtn.setEnabled(false);
            mRightBtn.setEnabled(false);
            mScroll.setEnabled(false);
            mScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLeftBtn.setEnabled(true);
                    mRightBtn.setEnabled(true);
                    mScroll.setEnabled(true);
                }
            }, 250);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data or a pay_result extra the picker stays open and nothing is reported.
        if (data == null) {
            return;
        }
        String str = data.getStringExtra("pay_result");

        if (null == str) {
            return;
        }

        // Matching ignores case; any other value finishes without a callback.
        if (str.equalsIgnoreCase("success")) {
            PayResult result = new PayResult();
            // Uses mAmount, which may by now hold the amount from onGetChannelList rather than the
            // intent's.
            result.setAmount(mAmount);
            result.setPayIdentify(PayChannel.PAY_TYPE_UPACP);
            CallbackHelper.onChargeSuccess(result);
        } else if (str.equalsIgnoreCase("fail")) {
            CallbackHelper.onChargeFailure(-106, string("ln4_py_fail"));
        } else if (str.equalsIgnoreCase("cancel")) {
            CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
        }
        finish();
    }
}
