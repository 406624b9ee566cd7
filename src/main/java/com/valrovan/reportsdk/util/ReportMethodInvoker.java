/*
 * Finds methods marked with ReportMethod in classes whose names start with the report method
 * package, indexes them by the annotation's name, and invokes the matching one for a report key.
 * The index is built once, in the constructor of the lazily created singleton, by listing class
 * names in the app's code file. Target objects are made on first use through their no-argument
 * constructors and cached per class, so every key declared in one class shares one instance.
 */
package com.valrovan.reportsdk.util;

import android.app.Activity;
import android.content.Context;

import com.valrovan.reportsdk.annotation.ReportMethod;

import dalvik.system.DexFile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportMethodInvoker {
    private static final String ADVANCE_METHOD_PACKAGE = "com.valrovan.reportsdk.method";
    private static final String TAG = "ReportMethodInvoker";
    private static ReportMethodInvoker sInstance;
    Map<String, Method> mAnnoNameMethodMap = new HashMap();
    Map<String, Object> mClassObjMap = new HashMap();

    private ReportMethodInvoker(Context context) {
        // An empty or partial scan leaves keys unregistered, and reportAdvanceMethods later
        // returns null for those keys.
        this.mAnnoNameMethodMap = getAnnoNameMethodMaps(getClasseMethods(context));
    }

    /**
     * The context is used only by the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized ReportMethodInvoker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReportMethodInvoker(context);
        }
        return sInstance;
    }

    private Map<String, List<Method>> getClasseMethods(Context context) {
        Map<String, List<Method>> map = new HashMap();
        DexFile dexFile = null;
        try {
            // Any exception, including a class that fails to load, ends the scan but keeps the
            // classes gathered before it.
            dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> iter = dexFile.entries();
            while (iter.hasMoreElements()) {
                String className = iter.nextElement();
                if (className.startsWith("com.valrovan.reportsdk.method")) {
                    map.put(className, gatherAnnotationMethods(Class.forName(className)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    private Map<String, Method> getAnnoNameMethodMaps(Map<String, List<Method>> mMethods) {
        Map<String, Method> maps = new HashMap();
        for (Map.Entry<String, List<Method>> entry : mMethods.entrySet()) {
            for (Method method : entry.getValue()) {
                // When two methods share a name, the one visited last replaces the earlier, and
                // visiting order follows HashMap iteration.
                maps.put(method.getAnnotation(ReportMethod.class).name(), method);
            }
        }
        return maps;
    }

    private List<Method> gatherAnnotationMethods(Class clazz) {
        List<Method> list = new ArrayList();
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(ReportMethod.class)) {
                list.add(method);
            }
        }
        return list;
    }

    public Object reportAdvanceMethods(Activity activity, String key, String data) {
        if (!this.mAnnoNameMethodMap.containsKey(key)) {
            return null;
        }
        String className = this.mAnnoNameMethodMap.get(key).getDeclaringClass().getName();
        try {
            Object classObj;
            if (this.mClassObjMap.containsKey(className)) {
                classObj = this.mClassObjMap.get(className);
            } else {
                classObj = Class.forName(className).newInstance();
                this.mClassObjMap.put(className, classObj);
            }
            // Annotated methods are called with exactly (activity, key, data). A signature
            // mismatch or an exception thrown inside the method is caught and yields null.
            return this.mAnnoNameMethodMap.get(key).invoke(classObj, new Object[]{activity, key, data});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
