/*
 * Checks that cancelling the login returns status -102 and the message 取消登录 to the page. Closing
 * IndexActivity cancels at once and shows a failure dialog. Pressing back once only shows a toast,
 * and a second press cancels.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valrovan.h5frame.MainActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.util.ResourcesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: closing or leaving the login screen reports failure -102 to the page. */
public class LoginCancelTest extends AccountTestCase {

    @Test
    public void closeReportsCancel() {
        MainActivity main = startGame();
        pageCall(main, "doLogin", "[]");
        click(next(IndexActivity.class), "ln5_index_close_btn");

        JsonObject failed = pageCallback(main, "doLogin");
        assertEquals(-102, failed.get("status").getAsInt());
        assertEquals("取消登录", failed.getAsJsonArray("params").get(0).getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text joins the prefix, the message, a dash and the code, so -102 produces a
        // double dash.
        assertEquals("登录失败-取消登录--102", ((TextView) dialog.findViewById(
                ResourcesUtil.get(main).getId("ln_login_failure_text"))).getText().toString());
    }

    @Test
    public void backTwiceCancels() {
        MainActivity main = startGame();
        pageCall(main, "doLogin", "[]");
        IndexActivity index = next(IndexActivity.class);
        index.onBackPressed();
        toast("再按一次返回键退出登录");
        // After the first back press the game page is still loaded and nothing has been cancelled.
        assertTrue(lastUrl(main).startsWith(GAME_URL));
        index.onBackPressed();
        assertEquals(-102, pageCallback(main, "doLogin").get("status").getAsInt());
    }
}
