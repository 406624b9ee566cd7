/*
 * Gates and sends analytics events. activate() asks the server for an upload switch and an event
 * whitelist, storing the switch in ConfigWrapper and the whitelist in the events field. logEvent()
 * reports an event only when the switch is open, the name is on that whitelist and the properties
 * are JSON. The whitelist is written from the activation callback and read by logEvent, so any
 * event logged before activation succeeds is rejected while the list is still null. One instance
 * is shared through a lazily loaded holder class.
 */
package com.valrovan.sdk.common.applog.manager;

import android.content.Context;

import com.valrovan.sdk.common.applog.config.ConfigWrapper;
import com.valrovan.sdk.common.applog.network.NetworkAPI;
import com.valrovan.sdk.common.applog.network.http.HttpCallback;
import com.valrovan.sdk.common.applog.network.http.Result;
import com.valrovan.sdk.common.applog.network.params.EventInfoParams;
import com.valrovan.sdk.common.applog.network.response.ActivateResponse;
import com.valrovan.sdk.common.core.utils.GsonUtil;
import com.valrovan.sdk.common.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleManager {

    /**
     * Whitelist of event names from the last successful activation; null until then, and replaced
     * rather than merged on each success.
     */
    private String[] events;

    public static ModuleManager getInstance() {
        return ModuleManagerHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, and the JVM's class initialisation
     * creates the single instance exactly once at that point.
     */
    private static class ModuleManagerHolder {
        private static final ModuleManager INSTANCE = new ModuleManager();
    }

    public void activate(Context context) {
        NetworkAPI.activate(context, new HttpCallback<ActivateResponse>() {
            @Override
            public void onResponse(Result<ActivateResponse> result) {
                // A failed result, or one without data, leaves both the switch and the whitelist
                // as they were.
                if (result.isSucceed() && result.getData() != null) {
                    LogUtil.i("activate success:" + result.getData().getStatus());
                    // 配置上传开关
                    ConfigWrapper.getInstance().put(16, result.getData().getStatus());
                    // 配置白名单
                    events = result.getData().getEvents();
                    LogUtil.i("events:" + Arrays.toString(events));
                }else {
                    LogUtil.i("activate failed:" + result.error());
                }
            }
        });
    }

    /**
     * reporter is not checked here and is passed unchanged into the report request.
     */
    public void logEvent(Context context, String reporter, String eventName, String eventProps) {
        // 检查上传开关
        if (!ConfigWrapper.getInstance().isOpenEventReport()) {
            LogUtil.w("logEvent failed, event report is closed");
            return;
        }

        // 检查白名单
        if (events == null || events.length == 0) {
            LogUtil.e("logEvent failed, event list is empty");
            return;
        } else {
            boolean isEventExist = false;
            // Linear scan with exact, case-sensitive matching; duplicate names in the list change
            // nothing.
            for (String event : events) {
                if (event.equals(eventName)) {
                    isEventExist = true;
                    break;
                }
            }
            if (!isEventExist) {
                LogUtil.w("logEvent failed, event is not allowed");
                return;
            }
        }

        // 上传
        LogUtil.e("logEvent, name:" + eventName + ", properties:" + eventProps);
        // Properties must be a non-empty JSON string; otherwise only an error is logged and
        // nothing is sent.
        if (eventProps.isEmpty() || !GsonUtil.getInstance().isJsonString(eventProps)) {
            LogUtil.e("logEvent failed, properties is not json string");
        } else {
            long event_time = System.currentTimeMillis();
            EventInfoParams params = new EventInfoParams(eventName, eventProps, event_time);
            // A one-element local list, separate from the whitelist field of the same name, so
            // event_data is a JSON array holding just this event.
            List<EventInfoParams> events = new ArrayList<>();
            events.add(params);
            String event_data = GsonUtil.getInstance().toJsonString(events);

            NetworkAPI.report(context, reporter, event_data, new HttpCallback<String>() {
                @Override
                public void onResponse(Result<String> result) {
                    if (result.isSucceed()) {
                        LogUtil.i("logEvent success");
                    } else {
                        LogUtil.i("logEvent failed:" + result.error());
                    }
                }
            });
        }
    }

}
