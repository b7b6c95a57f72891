/*
 * Shows a consent prompt, then a splash image, then launches the game activity. showProtocol loads
 * two asset property files into one Properties object, copies the app id and version into
 * FusionSdkContext static fields, and passes them to ProtocolManager with a listener. Closing the
 * prompt ends the process. Agreeing calls showSplash, which shows splash.png and schedules
 * jumpToGame. jumpToGame reads a class name from this activity's manifest meta-data, starts that
 * class and finishes the splash.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.ProtocolManager;
import com.valrovan.sdk.util.ResourcesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    /**
     * Meta-data key on this activity's manifest entry; its string value must be a fully qualified
     * activity class name for jumpToGame to launch.
     */
    private static final String META_KEY = "mainActivity";

    private int mTargetSdkVersion = 23;



    private ImageView mSplashImg;
    private String value;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name through getIdentifier, so they resolve against the
        // running package; a missing name yields 0.
        setContentView(getResources().getIdentifier("ln_splash_activity", "layout", getPackageName()));
        //资源加载器
        ResourcesUtil.get(this);
        // Must be assigned before showSplash runs, since showSplash draws into it.
        mSplashImg = findViewById(getResources().getIdentifier("ln_splash_img", "id", getPackageName()));

        showProtocol();

    }


    private void showProtocol() {
        // Both files load into the same Properties, so a key in ln_version.properties overrides
        // the same key from channel.properties.
        Properties p = new Properties();
        try {
            InputStream is = getAssets().open("channel.properties");
            p.load(is);
            is.close();
            is = getAssets().open("ln_version.properties");
            p.load(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Missing keys become empty strings rather than null.
        FusionSdkContext.fusionAppId = p.getProperty("ln_fusion_appid", "");
        FusionSdkContext.fusionVer = p.getProperty("ln_fusion_ver", "");


        ProtocolManager.getInstance().showProtocol(this, FusionSdkContext.fusionAppId, FusionSdkContext.fusionVer, new ProtocolManager.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
            }

            @Override
            public void onAgree() {
                showSplash();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    public void jumpToGame() {

        try {
            // Without GET_META_DATA, metaData is null. A missing bundle, a missing key
            // (activityName null) or an unknown class all throw inside this try and end in the
            // toast.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String activityName = info.metaData.getString(META_KEY);
            Intent intent = new Intent();
            intent.setClass(this, Class.forName(activityName));
            // A timer that fires after the splash has begun finishing does not start the game.
            if (!isFinishing()) {
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, "No entry for game", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    private void showSplash () {
        try {
            InputStream is = getAssets().open("splash.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            mSplashImg.setImageBitmap(bitmap);
            is.close();
            // The image stays up for 2000 ms before the jump.
            delayJump(2000L);
        } catch (Exception e) {
            // If the asset cannot be opened, there is no delay and the game is launched at once.
            e.printStackTrace();
            jumpToGame();
        }
    }

    public void delayJump(long time) {
        TimerTask task = new TimerTask() {
            public void run() {
                // Timer threads have no Looper, so the activity start and the Toast in jumpToGame
                // are posted back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToGame();
                    }
                });
            }
        };
        // The daemon timer does not keep the process alive. jumpToGame then runs on the UI thread.
        Timer timer = new Timer(true);
        // A one-shot task, and each call makes a new timer thread. Two calls schedule two jumps;
        // the second is skipped by the isFinishing check if the first already started the game.
        timer.schedule(task, time);
    }
}
