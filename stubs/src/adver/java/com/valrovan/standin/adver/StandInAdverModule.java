// Stand-in for an ad network's reward-video module, which the ad plugin (ValroVanFusionAdverPlatform) finds
// through ServiceLoader as an IAdverModule; no ad network can be had here. A plain stand-in: it answers the
// plugin's load and show events with the result events and shows no video, so no reward is ever valid.
// It is built against the SDK, so the SDK module compiles it with its tests (see the README).
package com.valrovan.standin.adver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valrovan.sdk.common.core.base.eventbus.Subscribe;
import com.valrovan.sdk.common.core.base.moudle.ILifecycle;
import com.valrovan.sdk.common.core.base.moudle.ModuleCoreSdk;
import com.valrovan.sdk.plugins.fusionadver.IAdverModule;
import com.valrovan.sdk.plugins.fusionadver.event.LoadRewardVideoEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnLoadRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnShowRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.ShowRewardVideoEvent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class StandInAdverModule implements IAdverModule, ILifecycle {
    private static final String TAG = "StandInAdverModule";

    /** Ad units whose reward video was loaded. */
    private final Set<String> mLoadedUnits = new CopyOnWriteArraySet<>();

    @Override
    public String getModuleName() {
        return "standin_reward_video";
    }

    /** Subscribes to the plugin's events on the ad modules' bus. */
    @Override
    public void init() {
        ModuleCoreSdk.getInstance(IAdverModule.class).subscribe(this);
    }

    /** A video loads for an ad app id and unit id; both are needed. */
    @Subscribe
    public void onLoadRewardVideo(LoadRewardVideoEvent event) {
        Log.d(TAG, "load " + event);
        OnLoadRewardVideoResultEvent result;
        if (event.getAdAppidId().isEmpty() || event.getAdUnitId().isEmpty()) {
            result = new OnLoadRewardVideoResultEvent(OnLoadRewardVideoResultEvent.RESULT_FAILED,
                    "ad_appid_id and ad_unit_id are required", event.getExt());
        } else {
            mLoadedUnits.add(event.getAdUnitId());
            result = new OnLoadRewardVideoResultEvent(OnLoadRewardVideoResultEvent.RESULT_SUCCESS,
                    "reward video loaded: " + event.getAdUnitId(), event.getExt());
        }
        ModuleCoreSdk.getInstance(IAdverModule.class).publishEvent(result);
    }

    /** Showing needs a video loaded for the unit; it is used up, and no video plays, so no reward. */
    @Subscribe
    public void onShowRewardVideo(ShowRewardVideoEvent event) {
        Log.d(TAG, "show " + event);
        OnShowRewardVideoResultEvent result;
        if (mLoadedUnits.remove(event.getAdUnitId())) {
            result = new OnShowRewardVideoResultEvent(OnShowRewardVideoResultEvent.RESULT_SUCCESS,
                    "reward video closed: " + event.getAdUnitId(), OnShowRewardVideoResultEvent.REWARD_VALID_NOT_COMPLETED,
                    event.getExt());
        } else {
            result = new OnShowRewardVideoResultEvent(OnShowRewardVideoResultEvent.RESULT_FAILED,
                    "no reward video loaded for unit " + event.getAdUnitId(), OnShowRewardVideoResultEvent.REWARD_VALID_NOT_COMPLETED,
                    event.getExt());
        }
        ModuleCoreSdk.getInstance(IAdverModule.class).publishEvent(result);
    }

    @Override
    public ILifecycle getLifecycle() {
        return this;
    }

    @Override
    public void invoke(Object... args) {
    }

    @Override
    public void destroy() {
        mLoadedUnits.clear();
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
