/*
 * Registry of modules with two indexes: by name, for registration and broadcasting, and by
 * concrete class, for typed lookup. Every lifecycle method walks the name map and forwards the
 * call to each module's ILifecycle, in the map's iteration order rather than registration order.
 * onDestroy tears down every module and then empties both maps.
 */
package com.valrovan.sdk.common.core.base.moudle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {

    private final Map<String, IModule> modules = new ConcurrentHashMap<>();
    private final Map<Class<?>, IModule> moduleClassMap = new ConcurrentHashMap<>();

    public void registerModule(String moduleName, IModule module) {
        // The first registration under a name wins; a later module with the same name is not added
        // to either map.
        if (modules.containsKey(moduleName)) {
            Log.e("ModuleManager", "Module " + moduleName + " has already been registered.");
            return;
        }
        Log.d("ModuleManager", "Registering module: " + moduleName);
        modules.put(moduleName, module);
        // If two modules of the same concrete class are registered under different names, the name
        // map keeps both but the class map keeps only the later one.
        moduleClassMap.put(module.getClass(), module);
    }

    public void unregisterModule(String moduleName) {
        IModule removedModule = modules.remove(moduleName);
        if (removedModule != null) {
            // Removes one class-map entry whose value equals the removed module, leaving the key
            // with it.
            moduleClassMap.values().remove(removedModule);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends IModule> T getModule(Class<T> moduleClass) {
        // Returns null for an unregistered class and for a superclass or interface of a registered
        // module.
        return (T) moduleClassMap.get(moduleClass);
    }

    public void initAllModules() {
        for (IModule module : modules.values()) {
            module.init();
        }
    }

    public void onCreate(Activity activity) {
        for (IModule module : modules.values()) {
            // getLifecycle must return non-null; an exception from any module ends the loop, and
            // the modules after it miss the callback.
            module.getLifecycle().onActivityCreate(activity);
        }
    }

    public void onStart() {
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityStart();
        }
    }

    public void onResume() {
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityResume();
        }
    }

    public void onPause() {
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityPause();
        }
    }

    public void onStop() {
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityStop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivityBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        for (IModule module : modules.values()) {
            module.getLifecycle().onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (IModule module : modules.values()) {
            module.getLifecycle().onActivitySaveInstanceState(outState);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IModule module : modules.values()) {
            module.getLifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void invoke(Object... args) {
        for (IModule module : modules.values()) {
            module.invoke(args);
        }
    }

    public void onDestroy() {
        for (IModule module : modules.values()) {
            // Each module gets its lifecycle destroy callback before its own destroy.
            module.getLifecycle().onActivityDestroy();
            module.destroy();
        }
        // Cleared after the loop, so further lifecycle calls reach no module until new ones are
        // registered.
        modules.clear();
        moduleClassMap.clear();
    }
}
