/*
 * Alert dialog in the given theme that shows the given text with a single OK button, which only
 * closes it.
 */
package com.valrovan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 领取返利提示框：显示content文本
 */
public class RedBateGetDialog extends AlertDialog {

    public RedBateGetDialog(Context context, String content, RebateFloatView floatView, String tk, String type, int theme) {
        super(context, theme);
        setMessage(content);
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }
}
