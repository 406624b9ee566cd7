/*
 * Bridges the host game's platform callbacks to an advert module core. Lifecycle calls are
 * forwarded one-to-one to a ModuleCoreSdk bound to IAdverModule. String-named requests from
 * invokeMethod are parsed from JSON, merged with local config values and published as load or show
 * reward video events. Results come back as events to a nested monitor subscribed in onCreate,
 * which turns them into JSON and hands them to CallbackHandler under the same method names, tagged
 * with the channel id read in init. Login, pay, logout, exit, data collection and restart are
 * accepted but do nothing.
 */
package com.valrovan.sdk.plugins.fusionadver;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.common.core.base.eventbus.Subscribe;
import com.valrovan.sdk.common.core.base.eventbus.ThreadMode;
import com.valrovan.sdk.common.core.base.moudle.ModuleCoreSdk;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.plugins.fusionadver.event.LoadRewardVideoEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnLoadRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnShowRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.ShowRewardVideoEvent;

import java.lang.ref.WeakReference;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合广告sdk的插件入口类
 * 1.广告调起接口，生命周期接口
 * 2.广告事件监听和回调
 *  2.1 广告状态回调接口的实现和回调
 *  2.2 发送事件到SDK内核，触发加载或者调起广告
 * 3.向游戏前端回调广告事件
 *
 */
public class ValroVanFusionAdverPlatform extends ThirdAssistPlatform {
    /**
     * Core module instance obtained once in the constructor for IAdverModule; every lifecycle call
     * and every published event goes through it.
     */
    private final ModuleCoreSdk<IAdverModule> mAdverMoudleSdk;
    private static final String TAG = "ValroVanFusionAdver";
    /**
     * Channel id read from config key ln_channel in init, defaulting to an empty string.
     */
    private String mChannelId;
    /**
     * Null until onCreate runs; receives result events from the module core and forwards them to
     * the game.
     */
    AdverModuleMonitor mMonitor;

    public ValroVanFusionAdverPlatform() {
        mAdverMoudleSdk = ModuleCoreSdk.getInstance(IAdverModule.class);
    }
    @Override
    public String getTag() {
        return "fusion_advert_sdk";
    }

    @Override
    public void init(Activity activity, Properties properties) {
        mAdverMoudleSdk.init();
        mChannelId = ConfigWrapper.getInstance().get("ln_channel","");
        // The monitor exists only if onCreate already ran; in that order its channel id is set
        // here, otherwise the monitor's channel id stays null.
        if (mMonitor != null) {
            mMonitor.setChannelId(mChannelId);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        mAdverMoudleSdk.onCreate(activity);
        // Each call creates a new monitor bound to this activity and subscribes it, so results
        // reach the game only after onCreate.
        mMonitor = new AdverModuleMonitor(activity);
        mAdverMoudleSdk.subscribe(mMonitor);
    }

    @Override
    public void onStart(Activity activity) {
        mAdverMoudleSdk.onStart();
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        mAdverMoudleSdk.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        mAdverMoudleSdk.onPause();
    }

    @Override
    public void onStop(Activity activity) {
        mAdverMoudleSdk.onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        mAdverMoudleSdk.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mAdverMoudleSdk.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAdverMoudleSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLogin(Activity activity, String... s) {

    }

    @Override
    public void onCollectData(Activity activity, JSONObject jsonObject) {

    }

    @Override
    public void onPay(Activity activity, JSONObject jsonObject) {

    }

    @Override
    public void onLogout(Activity activity, String... s) {

    }

    @Override
    public void onExit(Activity activity) {

    }

    @Override
    public void invokeMethod(Activity activity, final String methodName, String params) {
        // methodName must not be null, since a switch on a null String throws
        // NullPointerException.
        Log.i(TAG, "methodName:"+methodName+",params:"+params);
        switch (methodName) {
            case "initRewardVideo":
                // The strings start empty so that, if params is not valid JSON, the event is still
                // published with empty ids.
                String adUnitId = "", adAppidId = "",isDebug = "";
                try {
                    JSONObject object = new JSONObject(params);
                    // optString yields an empty string for a missing key, which the config lookups
                    // below may then fill in.
                    adAppidId = object.optString("ad_appid_id");
                    adUnitId = object.optString("ad_unit_id");
                    isDebug = object.optString("is_debug");
                    // values from the local config take precedence over the passed params
                    adAppidId = ConfigWrapper.getInstance().get("ad_appid_id", adAppidId);
                    adUnitId = ConfigWrapper.getInstance().get("ad_unit_id", adUnitId);
                    isDebug = ConfigWrapper.getInstance().get("is_debug", isDebug);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The raw params string is passed as the event tag, so subscribers can still read
                // fields not extracted here.
                LoadRewardVideoEvent loadRewardVideoEvent = new LoadRewardVideoEvent(adAppidId, adUnitId, isDebug, params);
                mAdverMoudleSdk.publishEvent(loadRewardVideoEvent);

                break;
                
            case "showRewardVideo":
                // Must be assigned again because a variable declared in an earlier case is in
                // scope here but not initialized when this case is entered.
                adUnitId = "";
                String adUnitName = "", adSlot = "", roleId = "", roleName = "", serverId ="",serverName="";
                try {
                    JSONObject object = new JSONObject(params);
                    adUnitId = object.optString("ad_unit_id");
                    adUnitName = object.optString("ad_unit_name");
                    adSlot = object.optString("ad_slot");
                    // values from the local config take precedence over the passed params
                    adUnitId = ConfigWrapper.getInstance().get("ad_unit_id", adUnitId);
                    adSlot = ConfigWrapper.getInstance().get("ad_slot", adSlot);
                    // Role and server fields come only from params, never from config.
                    roleId = object.optString("role_id");
                    roleName = object.optString("role_name");
                    serverId = object.optString("server_id");
                    serverName = object.optString("server_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ShowRewardVideoEvent showRewardVideoEvent = new ShowRewardVideoEvent(adUnitId, adUnitName, adSlot, roleId, roleName, serverId, serverName, params);
                mAdverMoudleSdk.publishEvent(showRewardVideoEvent);

                break;

            default:
                // Unknown names are only logged; no event is published, so the game gets no
                // callback for them.
                Log.w(TAG, "Unknown method: " + methodName);
                break;
        }

    }
    

    /**
     * Subscriber registered with the module core; its Subscribe-annotated methods receive result
     * events and relay them to the game.
     */
    private static class AdverModuleMonitor {
        /**
         * Static, so each new monitor replaces the activity reference shared by all instances;
         * held weakly so it does not keep the activity alive.
         */
        private static WeakReference<Activity> mActivityRef;
        private String mChannelId;

        public AdverModuleMonitor(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        /**
         * Runs with the MAIN thread mode; the result is sent under the name initRewardVideo,
         * matching the request name in invokeMethod, so the game can pair it with its request.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onInitRewardVideo(OnLoadRewardVideoResultEvent onLoadRewardVideoResultEvent) {
            Log.d(TAG, "onInitRewardVideo: " + onLoadRewardVideoResultEvent.toString());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ret", onLoadRewardVideoResultEvent.getRet());
                jsonObject.put("msg", onLoadRewardVideoResultEvent.getMsg());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CallbackHandler.compatCallback(mChannelId, "LnFusionAd", "initRewardVideo", jsonObject);
        }

        /**
         * Same as the load handler, plus isRewardValid, which the result event defines as 1 when
         * the reward condition was completed and 0 otherwise.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onShowRewardVideo(OnShowRewardVideoResultEvent onShowRewardVideoResultEvent) {
            Log.d(TAG, "onShowRewardVideo: " + onShowRewardVideoResultEvent.toString());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ret", onShowRewardVideoResultEvent.getRet());
                jsonObject.put("msg", onShowRewardVideoResultEvent.getMsg());
                jsonObject.put("isRewardValid", onShowRewardVideoResultEvent.getIsRewardValid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CallbackHandler.compatCallback(mChannelId, "LnFusionAd", "showRewardVideo", jsonObject);
        }
    }

}
