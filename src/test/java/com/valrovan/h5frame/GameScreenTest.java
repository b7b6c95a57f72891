/*
 * Checks MainActivity's failure and exit paths against the proxied backend that ProxyTestCase
 * provides. With down set, the screen's init is sent four times, then an error alert replaces the
 * progress dialog and no page is loaded. With no application meta-data the screen still opens and
 * shows a notice. The back key opens a confirm dialog, and cancelling it leaves the screen open.
 */
package com.valrovan.h5frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.valrovan.ProxyTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2's failure branch and job 16 (exit) on the game screen.
 */
public class GameScreenTest extends ProxyTestCase {

    @Test
    public void initFailingFourTimesShowsTheErrorDialog() {
        // down is set before the screen is built, so the very first init already meets it.
        down = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // ProgressDialog extends AlertDialog, so the progress dialog is skipped and the wait
        // continues until another alert shows.
        AlertDialog dialog = waitFor("the error dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) ? d : null;
        });
        assertEquals("出错了", shadowOf(dialog).getTitle().toString());
        assertEquals("初始化游戏失败,请检查你的网络链接", shadowOf(dialog).getMessage().toString());
        // Four init sends in total are expected before the error appears.
        assertEquals(4, sent("/v5/fusion/init").size());
        // No game page was loaded after the failure.
        assertNull(lastUrl(main));
        // the progress dialog is gone
        assertFalse(((ProgressDialog) ShadowDialog.getShownDialogs().get(0)).isShowing());
    }

    /** An app that declares no meta-data still opens the game screen, which says it has no game. */
    @Test
    public void withoutMetaDataTheScreenSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        // The application-level metaData is nulled before the activity exists, so the screen reads
        // nothing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        Robolectric.buildActivity(MainActivity.class).setup();

        AlertDialog dialog = waitFor("the notice", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) ? d : null;
        });
        assertEquals("无法初始化游戏，请联系客服", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backKeyAsksToConfirmTheExit() {
        MainActivity main = startGame();

        // Only an ACTION_DOWN back event is sent. That is enough to raise the confirm dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏？", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button cancels. Idling the main looper runs the dismissal, so isShowing can
        // be checked right after.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}
