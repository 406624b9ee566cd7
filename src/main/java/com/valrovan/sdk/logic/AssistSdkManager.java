/*
 * Keeps a tag-keyed registry of helper platform objects and passes every SDK event to all of them.
 * The instance built by getInstance(Context) fills the registry once from the app's manifest
 * meta-data. Each key starting with the prefix names a class, which is created reflectively and
 * stored under its own tag. Each event method first records a trace entry through LNTraceCheckSDK,
 * then calls the same-named method on every registered platform; events without an Activity trace
 * against FusionSdkContext.initContext. setWrapper can add or replace an entry by tag after
 * loading.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.ThirdAssistPlatformWrapper;
import com.valrovan.sdk.tracecheck.LNTraceCheckSDK;
import com.valrovan.sdk.tracecheck.bean.TraceType;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class AssistSdkManager {
    private static final String TAG = "AssistSdkManager";
    /**
     * Keyed by each platform's getTag(). As a HashMap it gives no defined order for which platform
     * receives an event first, and a later put with the same tag replaces the earlier entry.
     */
    private Map<String, ThirdAssistPlatform> mPlatforms;
    private static AssistSdkManager sInstance;
    /**
     * Prefix used both for manifest meta-data keys in load and for class names in
     * getAssistClasses.
     */
    private static final String ASSIST_PACKAGE = "ln_assist_sdk.";

    /**
     * The context is only used on the first call, to build and load the instance; later calls
     * return that instance and ignore the argument.
     */
    public static AssistSdkManager getInstance(Context context) {
        Log.e(TAG, "getInstance");
        if (sInstance == null) {
            sInstance = new AssistSdkManager(context);
        }
        return sInstance;
    }

    /**
     * Builds an empty registry without reading the manifest; entries then come only from
     * setWrapper.
     */
    public AssistSdkManager() {
        mPlatforms = new HashMap<>();
    }

    public AssistSdkManager(Context context) {
        this();
        load(context);
    }

    public ThirdAssistPlatform getPlatform(String tag) {
        // Returns null for a tag that was never registered.
        return this.mPlatforms.get(tag);
    }

    public boolean containsPlatform(String tag) {
        return this.mPlatforms.containsKey(tag);
    }

    /**
     * 设置新封装的SDK实例
     *
     * @param tag
     * @param wrapper
     */
    public void setWrapper(String tag, ThirdAssistPlatformWrapper wrapper) {
        // An existing entry with the same tag is replaced, so a wrapper can take the place of a
        // platform loaded from the manifest.
        mPlatforms.put(tag, wrapper);
    }

    public void init(Activity activity, Properties extras) {
        // Here and in every event method below, the trace entry is written before any platform is
        // called, so it is recorded even if a platform then throws.
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "init", "初始化");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.init(activity, extras);
        }
    }

    public void onLogin(Activity activity, String... userInfo) {
        // The varargs are traced through Arrays.toString, so for example {"u1", "t9"} is logged as
        // "[u1, t9]".
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onLogin", "登录成功：" + Arrays.toString(userInfo));
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onLogin(activity, userInfo);
        }
    }

    public void onLogout(Activity activity, String... userInfo) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onLogout", "退出账号：" + Arrays.toString(userInfo));
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onLogout(activity, userInfo);
        }
    }

    public void onCollectData(Activity activity, JSONObject extraMessage) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onCollectData", "收集游戏角色信息：" + extraMessage.toString());
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onCollectData(activity, extraMessage);
        }
    }

    public void onExit(Activity activity) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onExit", "退出游戏");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onExit(activity);
        }
    }

    public void onPay(Activity activity, JSONObject userInput) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onPay", "支付成功：" + userInput.toString());
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onPay(activity, userInput);
        }
    }

    public void onCreate(Activity activity) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onCreate", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onCreate(activity);
        }
    }

    public void onStop(Activity activity) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onStop", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onDestroy", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onDestroy(activity);
        }
    }

    public void onResume(Activity activity) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onResume", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onPause", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onPause(activity);
        }
    }

    public void onStart(Activity activity) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onStart", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "onRestart", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onRestart(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        // With no Activity argument, the trace uses the context saved at SDK init.
        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.STAT_SDK_LOG, "onNewIntent", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.STAT_SDK_LOG, "onActivityResult", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LNTraceCheckSDK.addTraceInfo(FusionSdkContext.initContext, TraceType.STAT_SDK_LOG, "onRequestPermissionsResult", "");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * No filtering by method name happens here; every registered platform receives every call with
     * the name and params unchanged.
     */
    public void invokeMethod(Activity activity, String method, String params) {

        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "invokeMethod", "执行第三方SDK方法-->method:" + method + ",params:" + params);
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.invokeMethod(activity, method, params);
        }
    }

    public void reportMethod(Activity activity, String method, String params) {
        LNTraceCheckSDK.addTraceInfo(activity, TraceType.STAT_SDK_LOG, "reportMethod", "Acme事件上报统计SDK-->method:" + method + ",params:" + params);
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform assistPlatform : platforms) {
            assistPlatform.reportMethod(activity, method, params);
        }
    }

    private void load(Context activity) {
        // Each entry is loaded in its own try, so an entry that fails to load or instantiate is
        // skipped and registration continues with the remaining keys.
        try {
            // Meta-data is read from this app's own manifest; if the package lookup fails, the
            // exception is only printed and the registry stays empty.
            ApplicationInfo myApp = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            for (String key : myApp.metaData.keySet()) {
                // The key only marks an entry; the class name is taken from the value, and a
                // matching class is created through its no-argument constructor.
                if (key.startsWith(ASSIST_PACKAGE)) {
                    try {
                        Class<?> aClass = Class.forName(myApp.metaData.getString(key));
                        Log.e(TAG, myApp.metaData.getString(key));
                        // Classes that do not implement ThirdAssistPlatform are passed over, with
                        // only the class name logged above.
                        if (ThirdAssistPlatform.class.isAssignableFrom(aClass)) {
                            ThirdAssistPlatform instance = (ThirdAssistPlatform) aClass.newInstance();
                            // Stored under the tag the instance reports rather than the meta-data
                            // key, so when two classes report the same tag only the one loaded
                            // last remains.
                            mPlatforms.put(instance.getTag(), instance);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every class name in the app's dex file for the prefix and keeps those that implement
     * ThirdAssistPlatform; unlike load, it neither instantiates nor registers them.
     */
    private List<Class<?>> getAssistClasses(Context context) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        // Opens the installed code path; an IOException here goes to the caller.
        DexFile dexFile = new DexFile(context.getPackageCodePath());
        for (Enumeration<String> it = dexFile.entries(); it.hasMoreElements(); ) {
            String element = it.nextElement();
            if (!element.startsWith(ASSIST_PACKAGE))
                continue;
            // Any exception while loading a class drops just that class, and the scan continues
            // with the next entry.
            try {
                Class<?> aClass = Class.forName(element);
                if (ThirdAssistPlatform.class.isAssignableFrom(aClass)) {
                    classes.add(aClass);
                }
            } catch (Exception e) {
            }
        }
        return classes;
    }
}
