/*
 * Adapts the report module to the ThirdAssistPlatform lifecycle callbacks. Most callbacks do
 * nothing. Logout and destroy stop the online-time tracker held by ReportOnlineTimeManager, and
 * destroy also tears it down. reportMethod is the one data path: it logs the key and payload, then
 * hands both to the ReportMethodInvoker singleton, which calls whichever annotated method is
 * registered under that key.
 */
package com.valrovan.reportsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valrovan.reportsdk.manager.ReportOnlineTimeManager;
import com.valrovan.reportsdk.util.ReportMethodInvoker;
import com.valrovan.sdk.common.ThirdAssistPlatform;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class ReportPlatform extends ThirdAssistPlatform {
    private static final String ADVANCE_METHOD_PACKAGE = "com.valrovan.reportsdk.platform";
    private Map<String, Method> mAnnoNameMethodMap = new HashMap();
    private String TAG = ReportPlatform.class.getSimpleName();

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void init(Activity activity, Properties props) {
    }

    @Override
    public void onPay(Activity activity, JSONObject orderInfo) {

    }

    @Override
    public void onLogin(Activity activity, String... infos) {

    }

    @Override
    public void onLogout(Activity activity, String... infos) {
        // Logout stops the shared online-time tracker without destroying it, unlike onDestroy.
        ReportOnlineTimeManager.getInstance().stop();
    }

    @Override
    public void onExit(Activity activity) {

    }

    @Override
    public void onCollectData(Activity activity, JSONObject data) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // The tracker is stopped first, as on logout, and only then destroyed.
        ReportOnlineTimeManager.getInstance().stop();
        ReportOnlineTimeManager.getInstance().destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }


    @Override
    public void reportMethod(Activity activity, String key, String data) {
        Log.i(TAG, "统计sdk-"+key+"-"+data);
        // The first call builds the invoker, scanning the app's classes with this activity as
        // context, and later calls reuse it. An unregistered key makes the call do nothing and
        // return null.
        ReportMethodInvoker.getInstance(activity).reportAdvanceMethods(activity, key, data);
    }
}
