/*
 * Decorates a ThirdAssistPlatform by forwarding every call to a wrapped base platform unchanged,
 * including the optional hooks with empty defaults. A subclass overrides only the calls it wants
 * to change. To keep the base informed, it must call the super method. getTag and getBase are
 * final, so the tag always comes from the base and the wrapped instance can't be swapped out.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Objects;
import java.util.Properties;

import org.json.JSONObject;

public class ThirdAssistPlatformWrapper extends ThirdAssistPlatform {
    /**
     * Assigned once in the constructor; the field is private and has no setter, so it never
     * changes.
     */
    private ThirdAssistPlatform mBase;

    public ThirdAssistPlatformWrapper(ThirdAssistPlatform base) {
        // A null base throws NullPointerException here with this message, rather than failing
        // later on the first forwarded call.
        Objects.requireNonNull(base, "Base assist platform cannot be null");

        mBase = base;
    }

    public final ThirdAssistPlatform getBase() {
        return mBase;
    }

    @Override
    public final String getTag() {
        // Final, so a wrapper always reports the base platform's tag, even when wrappers are
        // nested.
        return mBase.getTag();
    }

    @Override
    public void init(Activity activity, Properties config) {
        // Subclasses that override this must call super.init to reach the base; skipping it leaves
        // the base uninitialised.
        mBase.init(activity, config);
    }

    @Override
    public void onLogin(Activity activity, String... param) {
        mBase.onLogin(activity, param);
    }

    @Override
    public void onLogout(Activity activity, String... param) {
        mBase.onLogout(activity, param);
    }

    @Override
    public void onCollectData(Activity activity, JSONObject userInfo) {
        mBase.onCollectData(activity, userInfo);
    }

    @Override
    public void onExit(Activity activity) {
        mBase.onExit(activity);
    }

    @Override
    public void onPay(Activity activity, JSONObject data) {
        mBase.onPay(activity, data);
    }
    
    @Override
    public void onCreate(Activity activity) {
        mBase.onCreate(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mBase.onStop(activity);
        
    }

    @Override
    public void onDestroy(Activity activity) {
        mBase.onDestroy(activity);
        
    }

    @Override
    public void onResume(Activity activity) {
        mBase.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mBase.onPause(activity);
        
    }

    @Override
    public void onStart(Activity activity) {
        mBase.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mBase.onRestart(activity);
        
    }

    @Override
    public void onNewIntent(Intent intent) {
        mBase.onNewIntent(intent);
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBase.onActivityResult(requestCode, resultCode, data);
        
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The optional hooks are forwarded too, so a base that overrides them still gets the calls
        // through the wrapper.
        mBase.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void reportMethod(Activity activity, String name, String param) {
        mBase.reportMethod(activity, name, param);
    }

    @Override
    public void invokeMethod(Activity activity, String name, String returnName) {
        mBase.invokeMethod(activity, name, returnName);
    }
    
}
