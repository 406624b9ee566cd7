/*
 * Acts as a host Application that builds other Application objects whose class names come from the
 * manifest's application meta-data. These are a game app, an SDK app, an official app and a
 * comma-separated list of assist apps. It creates them reflectively in attachBaseContext, then
 * forwards attach, create, terminate, configuration-change and low-memory calls. The order is
 * always game, SDK, official, then assist apps in list order. Its own setup (ConfigWrapper,
 * TraceCheckManager, optional LeakCanary, device info) runs before any delegate's onCreate. A
 * class that fails to load is logged and skipped, so the others still run.
 */
package com.valrovan.application;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.valrovan.sdk.common.core.base.config.ConfigWrapper;
import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.logic.TraceCheckManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompatApplication extends Application {
    private static final String META_GAMEAPP = "LN_GAME_APPLICATION";
    private static final String META_SDKAPP = "LN_SDK_APPLICATION";
    private static final String META_OFFICIALAPP = "LN_OFFICIAL_APPLICATION";
    /**
     * The value for this key is a comma-separated list of class names. Whitespace around each name
     * is trimmed.
     */
    private static final String META_ASSISTAPP = "LN_ASSIST_APPLICATION";
    private static final String TAG = "ln-" + CompatApplication.class
            .getSimpleName();

    private Application gameApp = null;
    private Application sdkApp = null;
    private Application officialApp = null;
    /**
     * Created eagerly so the forwarding loops work even when no assist apps are declared. The list
     * keeps the order from the meta-data.
     */
    private List<Application> assistApps = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any forwarding, because it fills the delegate fields. attachBaseContext
        // is the first callback, so every later callback sees the final set of delegates.
        setReferApplication();

        if (gameApp != null) {
            // Each delegate is attached to the same base Context as this host, so the delegate and
            // the host wrap one Context.
            invokeAttachBaseContext(gameApp, base);
        }
        if (sdkApp != null) {
            invokeAttachBaseContext(sdkApp, base);
        }
        if (officialApp != null) {
            invokeAttachBaseContext(officialApp, base);
        }
        for (Application assistApp : assistApps) {
            invokeAttachBaseContext(assistApp, base);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化核心
        ConfigWrapper.getInstance().init(this);

        TraceCheckManager.init(this);
        // LeakCanary
        installLeakCanary();
        //设备信息初始化
        LNDeviceInfoSDK.setLogOn(true);
        // Device-info collection starts with logging turned on, before any delegate is created.
        LNDeviceInfoSDK.onApplicationCreate(this);
        
        if (gameApp != null) {
            invokeOnCreate(gameApp);
        }
        if (sdkApp != null) {
            invokeOnCreate(sdkApp);
        }
        if (officialApp != null) {
            invokeOnCreate(officialApp);
        }
        for (Application assistApp : assistApps) {
            invokeOnCreate(assistApp);
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

        if (gameApp != null) {
            invokeOnTerminate(gameApp);
        }
        if (sdkApp != null) {
            invokeOnTerminate(sdkApp);
        }
        if (officialApp != null) {
            invokeOnTerminate(officialApp);
        }
        for (Application assistApp : assistApps) {
            invokeOnTerminate(assistApp);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (gameApp != null) {
            invokeOnConfigurationChanged(gameApp, newConfig);
        }
        if (sdkApp != null) {
            invokeOnConfigurationChanged(sdkApp, newConfig);
        }
        if (officialApp != null) {
            invokeOnConfigurationChanged(officialApp, newConfig);
        }
        for (Application assistApp : assistApps) {
            invokeOnConfigurationChanged(assistApp, newConfig);
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (gameApp != null) {
            invokeOnLowMemory(gameApp);
        }
        if (sdkApp != null) {
            invokeOnLowMemory(sdkApp);
        }
        if (officialApp != null) {
            invokeOnLowMemory(officialApp);
        }
        for (Application assistApp : assistApps) {
            invokeOnLowMemory(assistApp);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        //基于当前主题创建新的Theme副本
        Resources.Theme t = getResources().newTheme();
        t.setTo(super.getTheme());
        return t;
    }

    private void setReferApplication() {
        try {
            ApplicationInfo info = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);

            Bundle bundle = info.metaData;

            // With no meta-data at all, every delegate field stays null, the assist list stays
            // empty, and the summary log is skipped.
            if (bundle == null) {

                Log.i(TAG, "No meta data");
                return;
            }

            if (bundle.containsKey(META_GAMEAPP)) {
                try {
                    String applicationName = bundle.getString(META_GAMEAPP);
                    Class<?> cls = Class.forName(applicationName);
                    // The class needs a public no-argument constructor and must extend
                    // Application. Otherwise the exception is logged and gameApp stays null.
                    gameApp = (Application) cls.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bundle.containsKey(META_SDKAPP)) {
                try {
                    String applicationName = bundle.getString(META_SDKAPP);
                    Class<?> cls = Class.forName(applicationName);
                    sdkApp = (Application) cls.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bundle.containsKey(META_OFFICIALAPP)) {
                try {
                    String applicationName = bundle.getString(META_OFFICIALAPP);
                    Class<?> cls = Class.forName(applicationName);
                    officialApp = (Application) cls.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bundle.containsKey(META_ASSISTAPP)) {
                String appLists = bundle.getString(META_ASSISTAPP);
                // For example, "a.B, c.D" splits into "a.B" and " c.D", each trimmed and loaded on
                // its own, so one bad entry does not block the other. A value that is not a string
                // comes back as null, and split then throws into the outer catch.
                String[] apps = appLists.split(",");
                for (String app : apps) {
                    try {
                        Class<?> cls = Class.forName(app.trim());
                        assistApps
                                .add((Application) cls.newInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject obj = new JSONObject();
            obj.put("gameApp", gameApp == null ? "null"
                    : gameApp.getClass().getSimpleName());
            obj.put("sdkApp", sdkApp == null ? "null"
                    : sdkApp.getClass().getSimpleName());
            obj.put("officialApp", officialApp == null ? "null"
                    : officialApp.getClass().getSimpleName());

            // Each name gets a leading comma, which substring(1) removes afterwards. For two apps
            // A and B, ",A,B" becomes "A,B", and an empty buffer logs "".
            StringBuffer buf = new StringBuffer();
            for (Application app : assistApps) {
                buf.append(",");
                buf.append(app.getClass().getSimpleName());
            }
            obj.put("assistApps", buf.length() == 0 ? "" : buf
                    .substring(1));

            Log.i(TAG, "Application=" + obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeAttachBaseContext(Application app, Context base) {
        try {
            // attachBaseContext is protected in ContextWrapper, so it is looked up there and made
            // accessible. Method.invoke still dispatches to any override in the delegate's class.
            Method method = ContextWrapper.class.getDeclaredMethod(
                    "attachBaseContext", Context.class);

            method.setAccessible(true);
            method.invoke(app, base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeOnCreate(Application app) {
        // Unlike attach, exceptions thrown by a delegate here are not caught. They propagate into
        // the host's lifecycle method.
        app.onCreate();
    }

    private void invokeOnTerminate(Application app) {
        app.onTerminate();
    }

    private void invokeOnConfigurationChanged(Application app,
                                              Configuration newConfig) {
        app.onConfigurationChanged(newConfig);
    }

    private void invokeOnLowMemory(Application app) {
        app.onLowMemory();
    }

    private void installLeakCanary() {
        try {
            // LeakCanary is reached by reflection, so no compile-time dependency is needed. If its
            // class is not bundled, the ClassNotFoundException is ignored.
            Class<?> leakClass = Class.forName("com.squareup.leakcanary.LeakCanary");
            if (leakClass != null) {
                try {
                    Method method = leakClass.getDeclaredMethod("install", Application.class);
                    // The receiver is null because install is called as a static method, with this
                    // host passed as the Application.
                    method.invoke(null, CompatApplication.this);
                    Log.i(TAG, "LeakCanary installed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException e) {
            //未集成LeakCanary时忽略
        }

    }
}
