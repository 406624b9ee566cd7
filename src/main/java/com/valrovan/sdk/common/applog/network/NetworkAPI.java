/*
 * Builds and sends the two server calls, activation and event report. getUrl joins the configured
 * host with a fixed path per Action. Each call creates a POST request, fills it with its own
 * fields plus the shared app and device fields from addGeneralParameters, and hands it to
 * HttpManager under a group number from NetworkGroupRequest. Activation results are parsed into
 * ActivateResponse, while report results stay as raw JSON text.
 */
package com.valrovan.sdk.common.applog.network;

import android.content.Context;

import com.valrovan.sdk.common.applog.config.ConfigWrapper;
import com.valrovan.sdk.common.applog.network.http.AbstractRequest;
import com.valrovan.sdk.common.applog.network.http.EntityRequest;
import com.valrovan.sdk.common.applog.network.http.HttpCallback;
import com.valrovan.sdk.common.applog.network.http.HttpManager;
import com.valrovan.sdk.common.applog.network.http.StringRequest;
import com.valrovan.sdk.common.applog.network.response.ActivateResponse;
import com.valrovan.sdk.common.base.network.RequestMethod;
import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;

import java.util.HashMap;

public class NetworkAPI {

    private static final String API = "/api/";

    /**
     * Maps each Action to its path under /api/; it is filled once in the static block and only
     * read afterwards.
     */
    private static final HashMap<Action, String> APIs;
    static {
        APIs = new HashMap<>();
        APIs.put(Action.ACTIVATE, API + "v1/activation/activate");
        APIs.put(Action.REPORT, API + "v1/event_log/report");
    }

    public enum Action {
        ACTIVATE, REPORT
    }

    public static String getUrl(Action action) {
        // Both Action values are mapped, so null comes back only for an action absent from the
        // map, such as null itself.
        if (!APIs.containsKey(action)) {
            return null;
        }

        String host = ConfigWrapper.getInstance().getHostUrl();
        // Drops one trailing slash because every path starts with '/': host "abc/" becomes "abc",
        // giving "abc/api/v1/activation/activate" instead of a double slash.
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        String api = APIs.get(action);
        return host + api;
    }

    private static void addGeneralParameters(Context context, AbstractRequest request) {
        // Numeric config values become strings by appending the empty string; device_type is
        // always sent as "1".
        request.set("appid", ConfigWrapper.getInstance().getAppId() + "");
        request.set("game_id", ConfigWrapper.getInstance().getGameId() + "");
        request.set("campaign", ConfigWrapper.getInstance().getCampaign());
        request.set("package_version", ConfigWrapper.getInstance().getPackageVersion() + "");
        request.set("uuid", ConfigWrapper.getInstance().getUuid());
        request.set("device_type", "1");
        request.set("device_model", LNDeviceInfoSDK.deviceName());
        request.set("is_emulator", LNDeviceInfoSDK.isEmulator() ? "1" : "0");
        request.set("network", getNetworkType() + "");
    }

    /**
     * 1：Wi-Fi网络
     * 2：5G
     * 3：4G
     * 4：3G
     * 5：2G / wap
     * 7：未知
     */
    private static int getNetworkType() {
        int networkType;
        // Both "2g" and "wap" give 5, and "unknown" as well as any unlisted value gives 7; no
        // input produces 6.
        switch (LNDeviceInfoSDK.networkType()) {
            case "wifi":
                networkType = 1;
                break;
            case "4g":
                networkType = 3;
                break;
            case "3g":
                networkType = 4;
                break;
            case "2g":
                networkType = 5;
                break;
            case "wap":
                networkType = 5;
                break;
            case "5g":
                networkType = 2;
                break;
            case "unknown":
                networkType = 7;
                break;
            default:
                networkType = 7;
        }

        return networkType;
    }

    public static void activate(Context context, HttpCallback<ActivateResponse> callback) {
        String url = getUrl(Action.ACTIVATE);

        // EntityRequest maps the response data object into an ActivateResponse before the callback
        // sees it.
        EntityRequest<ActivateResponse> request = new EntityRequest(url, RequestMethod.POST, ActivateResponse.class);
        addGeneralParameters(context, request);

        HttpManager.getInstance().request(NetworkGroupRequest.GROUP_ACTIVATE_REQUEST, context, request, callback);
    }

    public static void report(Context context, String reporter, String event_data, HttpCallback<String> callback) {
        String url = getUrl(Action.REPORT);

        // Besides the caller's reporter and event_data, the user, role and server fields are read
        // from ConfigWrapper at the moment of the call.
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.set("reporter", reporter);
        request.set("ln_uid", ConfigWrapper.getInstance().getLnUid());
        request.set("fu_uid", ConfigWrapper.getInstance().getFuUid());
        request.set("role_id", ConfigWrapper.getInstance().getRoleId());
        request.set("role_name", ConfigWrapper.getInstance().getRoleName());
        request.set("server_id", ConfigWrapper.getInstance().getServerId());
        request.set("server_name", ConfigWrapper.getInstance().getServerName());
        request.set("event_data", event_data);
        addGeneralParameters(context, request);

        HttpManager.getInstance().request(NetworkGroupRequest.GROUP_REPORT_REQUEST, context, request, callback);
    }

}
