/*
 * Keeps one instance per module type, each with its own ModuleManager and CoreEventBus.
 * Construction uses ServiceLoader to find implementations of the type and registers them by name,
 * but does not initialise them. Callers then call init, forward Activity lifecycle calls, and
 * publish or subscribe to events through this class.
 */
package com.valrovan.sdk.common.core.base.moudle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valrovan.sdk.common.core.base.eventbus.CoreEventBus;
import com.valrovan.sdk.common.core.base.eventbus.EventBus;

import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleCoreSdk<T extends IModule> {

    /**
     * Keyed by module type, so getInstance(A.class) and getInstance(B.class) return separate
     * instances with separate buses, and an event published on one is not delivered through the
     * other.
     */
    private static final ConcurrentHashMap<Class<?>, ModuleCoreSdk<?>> INSTANCES = new ConcurrentHashMap<>();
    private final ModuleManager mModuleManager;
    private final EventBus mEventBus;
    private final Class<T> moduleType;

    private ModuleCoreSdk(Class<T> moduleType) {
        mModuleManager = new ModuleManager();
        mEventBus = new CoreEventBus();
        this.moduleType = moduleType;
        Log.d("ModuleCoreSdk", "ModuleCoreSdk() for type: " + moduleType.getSimpleName());

        // 自动注册模块
        ServiceLoader<T> loader = ServiceLoader.load(moduleType);
        for (T module : loader) {
            registerModule(module.getModuleName(), module);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends IModule> ModuleCoreSdk<T> getInstance(Class<T> moduleType) {
        // Double-checked locking: the fast path reads the concurrent map without a lock, and the
        // synchronized re-check makes the constructor run only once per type. The lock covers the
        // whole class, so creating instances for different types also happens one at a time.
        ModuleCoreSdk<T> instance = (ModuleCoreSdk<T>) INSTANCES.get(moduleType);
        if (instance == null) {
            synchronized (ModuleCoreSdk.class) {
                instance = (ModuleCoreSdk<T>) INSTANCES.get(moduleType);
                if (instance == null) {
                    instance = new ModuleCoreSdk<>(moduleType);
                    INSTANCES.put(moduleType, instance);
                }
            }
        }
        return instance;
    }

    public void init() {
        Log.d("ModuleCoreSdk", "init");
        // Registration happens in the constructor, but modules receive init only when this is
        // called.
        mModuleManager.initAllModules();
    }

    private void registerModule(String moduleName, IModule module) {
        mModuleManager.registerModule(moduleName, module);
    }

    public void unregisterModule(String moduleName) {
        mModuleManager.unregisterModule(moduleName);
    }

    /**
     * This method's own T hides the class's T, so any IModule class may be requested. Lookup is by
     * exact concrete class, so passing an interface returns null.
     */
    public <T extends IModule> T getModule(Class<T> moduleClass) {
        return mModuleManager.getModule(moduleClass);
    }

    public void publishEvent(Object event) {
        mEventBus.publish(event);
    }

    public void subscribe(Object subscriber) {
        mEventBus.subscribe(subscriber);
    }

    public void unsubscribe(Object subscriber) {
        mEventBus.unsubscribe(subscriber);
    }

    public void onCreate(Activity activity) {
        mModuleManager.onCreate(activity);
    }
    // 恢复声明周期
    public void onStart() {
        mModuleManager.onStart();
    }

    public void onResume() {
        mModuleManager.onResume();
    }
    // 暂停声明周期
    public void onPause() {
        mModuleManager.onPause();
    }

    public void onStop() {
        mModuleManager.onStop();
    }

    // 销毁
    public void onDestroy() {
        // Afterwards the manager is empty; ServiceLoader runs only in the constructor and the
        // instance stays cached, so later getInstance calls for this type return an instance with
        // no modules.
        mModuleManager.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mModuleManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        mModuleManager.onBackPressed();
    }

    public void onNewIntent(Intent intent) {
        mModuleManager.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        mModuleManager.onSaveInstanceState(outState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mModuleManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void invoke(Object... args) {
        mModuleManager.invoke(args);
    }
}
