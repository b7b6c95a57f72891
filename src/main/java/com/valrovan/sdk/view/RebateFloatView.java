/*
 * Draws a draggable floating icon in its own window, moved by changing the given
 * WindowManager.LayoutParams and passing them to updateViewLayout. While dragging, the icon
 * follows the finger. On release it snaps to the nearer side edge, and two seconds later a timer
 * swaps in a small side image and stops the animation until the next touch. A tap that moves no
 * more than 5 pixels opens the URL in an LnWebViewDialog, unless clicks were turned off. The
 * single-Activity constructor builds no icon and only shows a one-time dialog.
 */
package com.valrovan.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RebateFloatView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

    private float downx = 0.0f;
    private float downy = 0.0f;

    private boolean mIsRight;
    /**
     * True during a drag; the hide timer skips shrinking while it is set.
     */
    private boolean mIsSlide;
    private Context mContext;
    private WindowManager.LayoutParams mWmParams;
    private float x, y;

    /**
     * Window manager from the application context. Every position change goes through
     * updateViewLayout on it, so the view must already be added as a window.
     */
    private WindowManager wm = (WindowManager) getContext()
            .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

    private float mTouchStartX;
    private float mTouchStartY;
    private String mUrl;
    /**
     * "1" shows the red tip badge; any other value, including null, hides it.
     */
    private String is_show;

    public Timer timer;
    public TimerTask timerTask;
    private int mStatusBarHeight;
    private RedBateGetDialog redBateGetDialog;
    private RedBateGetDialogNew redBateGetDialogNew;

    private TextView red_tips;

    /**
     * True while the small side image is shown; the next touch down restores the animated icon.
     */
    private boolean mIsSmallIcon;

    private AnimationDrawable animationDrawable;

    private ImageView rebateImg;

    private int ori;
    public static final int REBATE_ICON_SMALL_WIDTH = 85;
    public static final int REBATE_ICON_SMALL_HEIGHT = 135;
    // 默认宽高
    public static final int REBATE_ICON_DEFAULT_WIDTH = 165;
    public static final int REBATE_ICON_DEFAULT_HEIGHT = 176;

    /**
     * Starts true; when false, both onClick and showWebView do nothing.
     */
    private boolean isCanClick = true;
    private String content;

    private String mTk;
    private String mType;

    public RebateFloatView(Context context, WindowManager.LayoutParams wmparams, String url,
                           String caontent, String show, String tk, String type) {
        super(context, null);
        mUrl = url;
        is_show = show;
        content = caontent;
        mTk = tk;
        mType = type;
        init(context, wmparams);
    }

    /**
     * Inflates no layout and sets no listeners; it only runs the first-time dialog check below.
     */
    public RebateFloatView(Activity activity){
        super(activity, null);
        showGetRedBateDialogNew(activity);
    }

    private void init(Context context, WindowManager.LayoutParams mWmParams) {
        this.mWmParams = mWmParams;
        this.mContext = context;

        mStatusBarHeight = AndroidUtil.getStatusBarHeight(context);
        // 加载布局
        inflate(context, ResourcesUtil.get().getLayout("lnfusion_rebate"), this);

        red_tips = findViewById(ResourcesUtil.get().getId("redbate_red_tips"));
        rebateImg = findViewById(ResourcesUtil.get().getId("img_rebate"));
        // The same animated drawable is used for the big icon each time. It is stopped when the
        // icon shrinks and restarted on the next touch down.
        animationDrawable = (AnimationDrawable)context.getResources().getDrawable(ResourcesUtil.get().getDrawable("ln_fusion_rebate_gif"));
        animationDrawable.start();
        rebateImg.setImageDrawable(animationDrawable);
        if (is_show != null && is_show.equals("1")) {
            red_tips.setVisibility(View.VISIBLE);
        } else {
            red_tips.setVisibility(View.GONE);
        }


        // 设置监听
        setOnTouchListener(this);
        setOnClickListener(this);
        ori = mContext.getResources().getConfiguration().orientation;
    }

    private void showGetRedBateDialog(){
        // Passes this view to the dialog and makes it non-cancelable once it is showing.
        redBateGetDialog = new RedBateGetDialog(mContext,content,this,mTk,mType, ResourcesUtil.get().getStyle("MyDialogStyle"));
        redBateGetDialog.show();
        redBateGetDialog.setCancelable(false);
        Log.e("lnsdk",""+AndroidUtil.getStatusBarHeight(mContext));
    }

    private void showGetRedBateDialogNew(Activity activity){
        // The shown-once flag is kept under key isShowRed in preferences named deviceId. Once it
        // is true, later calls only log.
        PreferencesHelper preferencesHelper = new PreferencesHelper(activity,"deviceId");
        Boolean firstLoad = preferencesHelper.getBoolean("isShowRed",false);
        if (firstLoad){
            Log.e("lnsdk","非首次-红包是否显示-"+preferencesHelper.getBoolean("isShowRed",false));
        }else {
            redBateGetDialogNew = new RedBateGetDialogNew(activity, ResourcesUtil.get().getStyle("MyDialogStyle"));
            redBateGetDialogNew.show();
            redBateGetDialogNew.setCancelable(false);

            //记录已显示过红包
            preferencesHelper.setBoolean("isShowRed",true);
            Log.e("lnsdk","首次-红包是否显示-"+preferencesHelper.getBoolean("isShowRed",false));
        }

        Log.e("lnsdk",""+AndroidUtil.getStatusBarHeight(activity));
    }

    /**
     * 更新浮标的位置
     */
    private void updateViewPosition(MotionEvent event) {
        mIsSlide = true;
        int orientation = mContext.getResources().getConfiguration().orientation;
        // The y value is measured from the screen's vertical middle. In portrait with a screen
        // height of 2000, a finger at rawY 1300 gives y = 1300 - 1000 = 300. The x value is the
        // raw finger x minus the view width. Landscape also subtracts the touch offset inside the
        // view and adds half the view height.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横
            mWmParams.x = (int) (event.getRawX() - getWidth());
            mWmParams.y = (int) (event.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext) / 2 + getHeight() / 2);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖
            mWmParams.x = (int) (event.getRawX() - getWidth());
            mWmParams.y = (int) (event.getRawY() - AndroidUtil.getScreenPixHeight(mContext) / 2);
        }

        wm.updateViewLayout(this, mWmParams);
    }

    /**
     * 更新浮标回归默认位置
     */
    private void updateViewDefaultPosition(MotionEvent event) {
        ori = mContext.getResources().getConfiguration().orientation;
        // The nearer edge is chosen from the release point. On a 1080-wide screen a release at
        // rawX 700 is past 540, so x becomes 1080; a release at 300 gives 0.
        // setHidePosition(false) only moves x and keeps the big icon.
        mIsRight = event.getRawX() > (AndroidUtil.getScreenPixWidth(mContext) / 2);
        setHidePosition(false);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mWmParams.y = (int) (event.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext) / 2 + getHeight() / 2);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mWmParams.y = (int) (event.getRawY() - AndroidUtil.getScreenPixHeight(mContext) / 2);
        }

        wm.updateViewLayout(this, mWmParams);
        // Cleared before autoHide, so the new timer is allowed to shrink the icon.
        mIsSlide = false;
        // 移动完后，开始计时，自动回收
        autoHide();
    }

    /**
     * 设置view的隐藏位置
     */
    private void setHidePosition(boolean isSmall) {
        // The right side uses the full screen width as x, and the left side uses 0.
        mWmParams.x =  mIsRight ? AndroidUtil.getScreenPixWidth(mContext) : 0;
        if (isSmall) {
            int rebateIcon = mIsRight ? ResourcesUtil.get().getDrawable("ln_fusion_rebate_small_right")
                    : ResourcesUtil.get().getDrawable("ln_fusion_rebate_small_left");
            rebateImg.setImageResource(rebateIcon);
            mIsSmallIcon = true;
            animationDrawable.stop();
        }
    }

    public void autoHide() {
        // Only the last release's timer may shrink the icon.
        if (timer != null) {
            timer.cancel();
        }
        // The task runs on the timer's own thread, so the view change is posted to the main
        // looper, where views and window layouts may be changed.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A drag that started after scheduling blocks the shrink; its own release
                        // schedules a new timer.
                        if (!mIsSlide) {
                            // 更新view的显示
                            setHidePosition(true);
                            wm.updateViewLayout(RebateFloatView.this, mWmParams);
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 2000);
    }

    /**
     * 触摸监听
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (null == event) {
            return false;
        }
        boolean isOnClick = false;
        x = event.getRawX();
        y = event.getRawY() - mStatusBarHeight;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 触摸的原始位置
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                downx = event.getRawX();
                downy = event.getRawY();
                // 当显示小图标的时候，点击后才显示大图标
                if (mIsSmallIcon) {
                    setHidePosition(false);
                    rebateImg.setImageDrawable(animationDrawable);
                    wm.updateViewLayout(this, mWmParams);
                    mIsSmallIcon = false;
                    animationDrawable.start();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;

            case MotionEvent.ACTION_UP:
                updateViewDefaultPosition(event);
                float upx = event.getRawX();
                float upy = event.getRawY();
                mTouchStartY = 0;
                mTouchStartX = 0;
                float offsetX = Math.abs(downx - upx);
                float offsetY = Math.abs(downy - upy);

                // A move of more than 5 pixels on either axis returns true, which consumes the
                // release so onClick does not fire. For example, down at (100,100) and up at
                // (103,104) stays a tap and opens the web view.
                if (offsetX > 5 || offsetY > 5) {
                    isOnClick = true;
                }
                break;
        }

        return isOnClick;
    }

    @Override
    public void onClick(View view) {
        if (isCanClick){
            showWebView();
        }

    }

    public void setIsCanClick(boolean isCan){
        isCanClick = isCan;
    }

    /**
     * Opening hides the red tip. An empty listener is passed because the dialog's onCreate calls
     * it without a null check.
     */
    public void showWebView(){
        if (isCanClick){
            red_tips.setVisibility(View.GONE);
            LnWebViewDialog dialog = new LnWebViewDialog(mContext, mUrl);
            dialog.setCancel(false)
                    .setDialogViewListener(new LnWebViewDialog.DialogViewListener() {
                        @Override
                        public void bindViewListener(LnWebViewDialog dialog) {

                        }
                    })
                    .show();
        }

    }
    public RebateFloatView getRebateFloatView(){
        return this;
    }
}
