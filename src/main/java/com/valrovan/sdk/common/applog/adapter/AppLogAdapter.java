/*
 * Connects the app log reporter to the host platform's lifecycle and method-call hooks. onCreate
 * builds an InitConfig from channel.properties in the app assets, initializes LNAppLogSDK and then
 * activates it, and onDestroy stops it. reportMethod turns named calls from the game into user and
 * role updates stored in ConfigWrapper or into event reports sent as GAME_CLIENT. The other hooks
 * are empty.
 */
package com.valrovan.sdk.common.applog.adapter;

import android.app.Activity;
import android.content.Intent;

import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.applog.InitConfig;
import com.valrovan.sdk.common.applog.LNAppLogSDK;
import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.deviceinfo.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLogAdapter extends ThirdAssistPlatform {

    private static final String TAG = "AppLogAdapter";

    private List<String> mSdkReporters = Arrays.asList(
            ""
    );

    @Override
    public void init(Activity context, Properties properties) {
    }

    @Override
    public String getTag() {
        return "report-sdk-v2";
    }

    /**
     * Reads channel.properties from the app assets. Absent keys fall back to "0" for the numeric
     * ids, "test" for the campaign and the stats host for ln_applog_url.
     */
    @Override
    public void onCreate(Activity context) {
        try {
            Properties properties = new Properties();
            InputStream inputStream = context.getAssets().open("channel.properties");
            properties.load(inputStream);
            inputStream.close();

            // parseInt runs on the raw property text, so a value such as "12a" throws
            // NumberFormatException. The catch below treats that the same as a missing file, and
            // both init and activate are skipped.
            int appId = Integer.parseInt(properties.getProperty("ln_fusion_appid", "0"));
            int gameId = Integer.parseInt(properties.getProperty("game_id", "0"));
            String campaign = properties.getProperty("ln_fusion_ver", "test");
            int packageVersion = Integer.parseInt(properties.getProperty("ln_fusion_ad_ver", "0"));

            // Both timeouts are set to 15000, the uuid comes from LNDeviceInfoSDK, and the debug
            // flag is passed as true.
            LNAppLogSDK.init(InitConfig.newBuilder(context)
                    .url(properties.getProperty("ln_applog_url", "https://stats-api.example"))
                    .readTimeout(15000)
                    .connectTimeout(15000)
                    .appId(appId)
                    .gameId(gameId)
                    .campaign(campaign)
                    .packageVersion(packageVersion)
                    .uuid(LNDeviceInfoSDK.deviceUniqueId())
                    .debug(true)
                    .build());
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        // Activation needs the url and ids set by init, so it is skipped when init was skipped.
        LogUtils.d("activate");
        LNAppLogSDK.activate(context);
    }

    @Override
    public void onStart(Activity context) {
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
        // Only the HTTP layer is stopped; the values held in ConfigWrapper stay as they were.
        LNAppLogSDK.destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onLogin(Activity context, String... params) {
    }

    @Override
    public void onLogout(Activity context, String... params) {
    }

    @Override
    public void onPay(Activity context, JSONObject params) {
    }

    @Override
    public void onExit(Activity context) {
    }

    @Override
    public void onCollectData(Activity context, JSONObject params) {
    }

    @Override
    public void reportMethod(Activity context, String methodName, String params) {
        // Null or empty params become "{}", so the JSON branches below parse an empty object
        // instead of failing on null, and the fallback branch reports "{}" as the data.
        if (params == null || params.isEmpty()) {
            params = "{}";
        }
        LogUtils.d("reportMethod: methodName=" + methodName + ", params=" + params);

        // Method names are matched case-insensitively. For clientEvent the "event" key is
        // required, and "data" defaults to "{}".
        if ("clientEvent".equalsIgnoreCase(methodName)) {
            try {
                JSONObject jpObject = new JSONObject(params);

                String event = jpObject.getString("event");
                String data = jpObject.optString("data", "{}");

                // For these three events, data must be the text of a JSON array. The default "{}"
                // or any other non-array throws, and the catch drops the whole call.
                if ("create_role".equalsIgnoreCase(event)
                        || "enter_game".equalsIgnoreCase(event)
                        || "level_up".equalsIgnoreCase(event)) {
                    JSONArray array = new JSONArray(data);

                    // the last entry carries the current role info
                    int index = array.length() - 1;
                    LNAppLogSDK.updateRoleInfo(
                            array.getJSONObject(index).getString("role_id"),
                            array.getJSONObject(index).getString("role_name"),
                            array.getJSONObject(index).getString("server_id"),
                            array.getJSONObject(index).getString("server_name"));

                    // Role info is stored before this loop, so it is already in ConfigWrapper when
                    // each entry is logged.
                    for (int i = 0; i < array.length(); i++) {
                        LogUtils.d("clientEvent: event=" + event + ", data=" + array.getJSONObject(i).toString());
                        LNAppLogSDK.logEvent(context, LNAppLogSDK.ReporterType.GAME_CLIENT, event, array.getJSONObject(i).toString());
                    }
                } else {
                    LNAppLogSDK.logEvent(context, LNAppLogSDK.ReporterType.GAME_CLIENT, event, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("fusionLogin".equalsIgnoreCase(methodName)
                || "setUid".equalsIgnoreCase(methodName)) {
            try {
                JSONObject jpObject = new JSONObject(params);
                // getString throws when ln_uid or fu_uid is missing, so both keys must be present
                // for either one to be updated.
                LNAppLogSDK.updateUserInfo(jpObject.getString("ln_uid"), jpObject.getString("fu_uid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other method name is reported as an event named after the method, with the raw
            // params text as its data.
            LNAppLogSDK.logEvent(context, LNAppLogSDK.ReporterType.GAME_CLIENT, methodName, params);
        }
    }

}
