/*
 * Launches the splash screen and taps the protocol dialog's agree button. It then follows to
 * MainActivity and waits for any http page to load. It prints the visible texts of each stage and
 * the game URL, and writes the drawn game screen to target/start-screen.png.
 */
package com.valrovan;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrovan.activity.SplashActivity;
import com.valrovan.h5frame.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): runs the app as its launcher does, with Robolectric as its host and
 * the backend stand-in behind it. Its name matches no test pattern, so the test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The protocol dialog is the last one shown while the splash screen was being set up.
        Dialog protocol = ShadowDialog.getLatestDialog();
        System.out.println("Protocol dialog: " + texts(protocol.getWindow().getDecorView()));
        click(protocol.getWindow().getDecorView(), "ln_fusion_protocal_agree");
        System.out.println("Splash: " + texts(splash.getWindow().getDecorView()));

        MainActivity main = next(MainActivity.class);
        // Any http URL counts here, unlike startGame, which needs GAME_URL.
        waitUntil("the game page", () -> String.valueOf(lastUrl(main)).startsWith("http"));
        View screen = main.getWindow().getDecorView();
        System.out.println("Game URL: " + lastUrl(main));
        System.out.println("Screen texts: " + texts(screen));

        // The NATIVE graphics mode makes this draw real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void click(View root, String id) {
        // Looks up the id by name in the app's package, because the dialog is not an Activity and
        // the shared view helper does not apply.
        root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName())).performClick();
    }

    private static String texts(View view) {
        // Hidden text views are skipped; the walk goes depth-first in child order.
        if (view instanceof TextView && view.isShown()) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
