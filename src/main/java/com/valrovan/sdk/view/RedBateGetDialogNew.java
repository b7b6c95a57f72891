/*
 * Shows a dialog with a minutes-and-seconds countdown that dismisses itself when it runs out.
 * onCreate inflates the layout, binds the views and starts the countdown by sending the first
 * message. The handler then reposts itself once a second and updates the min and sec views from
 * the shared counters min_t and sec_t. Both buttons and the countdown's own end close the dialog
 * and clear the handler's pending messages.
 */
package com.valrovan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.sdk.util.ResourcesUtil;

public class RedBateGetDialogNew extends AlertDialog {
	private Context mContext;
	private Button get_btn, close_btn;
	private TextView min, sec;
	/**
	 * sec_t and min_t are the countdown state changed only by the handler; COUNT_TIME is just the
	 * message code it reposts.
	 */
	private int sec_t = 60, min_t = 5, COUNT_TIME = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 倒计时显示
			if (min_t == 5) {
				min_t = min_t - 1;
				min.setText("0" + min_t);
			}
			// After a minute's seconds have run down to 00, the next tick borrows a minute and
			// resets the seconds. For example, 03:00 becomes 02:59 on the next tick. Starting from
			// 04:59, minutes 4, 3, 2 and 1 each last 60 ticks, and the tick after 01:00 ends the
			// dialog, about four minutes in all.
			if (sec_t <= 0) {
				sec_t = 60;
				min_t = min_t - 1;
				min.setText("0" + min_t);
				if (min_t == 0) {
					dismiss();
					// Clearing the queue stops the handler from reposting itself, and the return
					// skips the final reschedule.
					handler.removeCallbacksAndMessages(null);
					return;
				}
			}
			sec_t = sec_t - 1;
			// The seconds are padded to two digits, so 7 shows as "07".
			if (sec_t >= 10) {
				sec.setText(String.valueOf(sec_t));
			} else {
				sec.setText("0" + sec_t);
			}
			handler.sendEmptyMessageDelayed(COUNT_TIME, 1000);
		}
	};

	protected RedBateGetDialogNew(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * This constructor is the only one that stores mContext.
	 */
	public RedBateGetDialogNew(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.get().getLayout("ln_fusion_rebate_get_dialog_new"));
        initView();
    }
	
	private void initView(){
		min = findViewById(ResourcesUtil.get().getId("ln_fusion_redbate_min"));
		sec = findViewById(ResourcesUtil.get().getId("ln_fusion_redbate_sec"));
		get_btn = findViewById(ResourcesUtil.get().getId("get_redBate_btn_new"));
		close_btn = findViewById(ResourcesUtil.get().getId("close_redBate_btn_new"));
		setClickAndDate();
		// An immediate first message draws 04:59 as soon as the views exist.
		handler.sendEmptyMessage(COUNT_TIME);
	}
	
	private void setClickAndDate() {
		get_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Removing the queued messages stops the self-reposting countdown after the dialog
				// closes.
				handler.removeCallbacksAndMessages(null);
			}
		});
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				handler.removeCallbacksAndMessages(null);
			}
		});
	}
}
