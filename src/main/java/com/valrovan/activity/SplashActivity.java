/*
 * Serves as the launch screen before the game. It sets up tracing, config and resources, then
 * reads channel.properties and ln_version.properties from assets into one Properties object. The
 * app id and version from those files are stored in FusionSdkContext statics and passed to
 * ProtocolManager's agreement dialog. Closing that dialog ends the process. Agreeing shows
 * assets/splash.png for 2000 ms, then jumpToGame starts the activity class named in this
 * activity's "mainActivity" meta-data, carrying over the launch intent's extras.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.logic.ProtocolManager;
import com.valrovan.sdk.logic.TraceCheckManager;
import com.valrovan.sdk.util.ResourcesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持协议弹窗；
 */
public class SplashActivity extends Activity {


    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * This meta-data key sits on this activity's own manifest entry, because the lookup uses
     * getComponentName. Its value must be a fully qualified activity class name.
     */
    private static final String META_KEY = "mainActivity";

    private ImageView mSplashImg;
    private int mTargetSdkVersion = 23;
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(getResources().getIdentifier("ln_splash_activity", "layout", getPackageName()));

        // Tracing, config and resources are initialised before showProtocol, which uses them
        // through ProtocolManager.
        TraceCheckManager.init(this);

        ConfigWrapper.getInstance().init(this);

        //Load currect application resources
        ResourcesUtil.get(this);

        // The view id is resolved by name. showSplash later draws into this view.
        mSplashImg = (ImageView) findViewById(getResources().getIdentifier("ln_splash_img", "id", getPackageName()));
        showProtocol();
    }

    /**
     * 展示协议弹框
     */
    private void showProtocol() {
        // Both files load into the same Properties object, so a key present in both takes its
        // value from ln_version.properties. An IOException on the first file skips the second one.
        Properties properties = new Properties();
        InputStream inputStream;
        try {
            inputStream = getAssets().open("channel.properties");
            properties.load(inputStream);
            inputStream.close();
            inputStream = getAssets().open("ln_version.properties");
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Missing keys become empty strings rather than null before they reach ProtocolManager.
        FusionSdkContext.fusionAppId = properties.getProperty("ln_fusion_appid", "");
        FusionSdkContext.fusionVer = properties.getProperty("ln_fusion_ver", "");
        ProtocolManager.getInstance().showProtocol(this, FusionSdkContext.fusionAppId, FusionSdkContext.fusionVer, new ProtocolManager.OnCloseListener() {
            @Override
            public void onClose() {
                //根据自身业务逻辑控制“暂不同意”，此处不应让用户进入游戏
                finish();
                // Calling finish alone would only close this screen. System.exit(0) ends the whole
                // process, so declining the agreement never reaches the game.
                System.exit(0);
            }

            @Override
            public void onAgree() {
                //进行后续操作
                showSplash();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called on the main thread from the catch in showSplash and on the Timer thread from
     * delayJump. Any failure, such as a missing key, is reported with a toast instead of a crash.
     */
    public void jumpToGame() {

        try {
            // If the key is missing, getString returns null and Class.forName(null) throws. If
            // metaData itself is null, the call throws as well. Both cases end in the catch block.
            String mainActivity = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                    .metaData.getString(META_KEY);
            Intent sourceIntent = getIntent();
            Intent startIntent = new Intent();

            Bundle bundle = sourceIntent.getExtras();
            Log.d(TAG, "intent:" + sourceIntent + ",bundle:" + bundle);
            if (bundle != null) {
                startIntent.putExtras(bundle);
            }
            startIntent.setClass(this, Class.forName(mainActivity));
            // Skips the launch if this activity is already finishing, for example after the user
            // left during the 2000 ms delay.
            if (!isFinishing()) {
                startActivity(startIntent);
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

    private void showSplash() {
        try {
            InputStream is = getAssets().open("splash.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            mSplashImg.setImageBitmap(bitmap);

            is.close();
            // Keeps the splash on screen for 2000 ms before the jump.
            delayJump(2000);
        } catch (Exception e) {
            e.printStackTrace();
            // If splash.png cannot be opened, the game starts immediately instead of after the
            // delay.
            jumpToGame();
        }

    }

    public void delayJump(final long time) {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                jumpToGame();
            }

        };
        // Timer(true) uses a daemon thread, so the one-shot task runs off the UI thread and does
        // not keep the process alive.
        Timer timer = new Timer(true);
        timer.schedule(task, time);
    }
}
