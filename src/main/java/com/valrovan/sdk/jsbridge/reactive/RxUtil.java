/*
 * Dispatches JavaScript calls to native listener objects by reflection. A process-wide singleton
 * keeps the current web view and a listener list that register resets whenever a different web
 * view arrives. For each request, post finds in every listener a ValroVanJavascriptInterface
 * method with the requested name. It creates any ValroVanJavascriptCallback helper the method
 * accepts and wires it to the request's callback name and the web view. It then splices the helper
 * into the arguments and invokes the method.
 */
package com.valrovan.sdk.jsbridge.reactive;

import android.util.Log;
import android.util.Pair;

import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.dto.CallNativeRequest;
import com.valrovan.sdk.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.jsbridge.logic.CallJsHandler;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RxUtil {
    private static final String TAG = "RxUtil";

    private static RxUtil sRxUtil;

    private List<Object> listenerList = new ArrayList<>();
    private LnJsWebView mWebView;
    private ChooseFileManager mChooseFileManager;

    private RxUtil() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each create one.
     */
    public static synchronized RxUtil get() {
        if (sRxUtil == null) {
            sRxUtil = new RxUtil();
        }
        return sRxUtil;
    }

    public void setChooseManager(ChooseFileManager manager){
        mChooseFileManager = manager;
    }

    public ChooseFileManager getChooseManager(){
        return mChooseFileManager;
    }

    /**
     * A null web view is ignored. A new web view drops all earlier listeners, so only objects
     * registered with the current one receive calls; registering the same object twice makes it
     * run twice per request.
     */
    public void register(LnJsWebView webView, Object clazz) {
        Log.d(TAG, "register " + (webView == null) + " object:" + clazz);

        if (webView == null) {
            return;
        }

        if (webView != mWebView) {
            mWebView = webView;
            listenerList.clear();
            listenerList.add(clazz);
        } else {
            listenerList.add(clazz);
        }
    }

    public void unregisterAll() {
        listenerList.clear();
    }

    public void unregister(Object clazz) {
        listenerList.remove(clazz);
    }

    public void post(final CallNativeRequest callNativeRequest) {
        // Every listener with a matching method is invoked, not just the first; reflection
        // failures are printed and the loop moves on to the next listener.
        for (Object listenerObj : listenerList) {
            Method method = getMatchValroVanJsInterfaces(listenerObj, callNativeRequest);
            // this listener has no method for the requested function
            if (method == null) {
                continue;
            }

            try {
                Object[] original = callNativeRequest.getParams();

                // A fresh callback instance is made for each invocation, so earlier callbacks keep
                // their own function names.
                Pair<Integer, Object> callbackPair = getCallbackParam(listenerObj, method);

                // The instance is cast to CallJsHandler, so annotated callback classes are
                // expected to extend it.
                if (callbackPair != null && callbackPair.second != null) {
                    ((CallJsHandler) callbackPair.second).setCallbackFuncName(callNativeRequest.getCallbackFunc());
                    ((CallJsHandler) callbackPair.second).setupWebview(mWebView);
                }

                Object[] finalParams = makeupParams(callbackPair, original);
                // An empty argument list uses the no-argument invoke form; a count mismatch with
                // the method's parameters ends in a printed IllegalArgumentException.
                if (finalParams == null || finalParams.length == 0) {
                    method.invoke(listenerObj);
                } else {
                    method.invoke(listenerObj, finalParams);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private Method getMatchValroVanJsInterfaces(Object listenerObj, CallNativeRequest matchMethod) {
        Log.d("pipa","listenerObj:"+listenerObj);
        // getDeclaredMethods sees only methods declared by the listener's own class, not inherited
        // ones, and in no fixed order, so with overloaded names the chosen method is not
        // predictable.
        Method[] methods = listenerObj.getClass().getDeclaredMethods();
        if (methods != null) {
            for (Method method : methods) {
                if (method.isAnnotationPresent(ValroVanJavascriptInterface.class)) {
                    if (isMethodMatch(method, matchMethod)) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only the function name is compared; a null, empty or whitespace-only name never matches, and
     * parameters and callback do not affect the choice.
     */
    private boolean isMethodMatch(Method method, CallNativeRequest matchMethod) {
        boolean isObjectNull = method == null || matchMethod == null;
        if (isObjectNull) {
            return false;
        }
        String matchMethodName = matchMethod.getFuncName();
        String[] matchParams = matchMethod.getParams();
        String matchCallback = matchMethod.getCallbackFunc();
        boolean isMethodInfoMatch = method != null && matchMethodName != null && !"".equals(matchMethodName.trim()) && method.getName() != null
                && method.getName().equals(matchMethodName);
        return isMethodInfoMatch;
    }

    /**
     * Looks through the listener class's nested classes for one annotated
     * ValroVanJavascriptCallback whose type fits a parameter of the method. It builds that class
     * with its no-argument constructor and returns the parameter index with the instance, e.g. for
     * m(String a, Cb cb) it returns (1, new Cb). It returns null when nothing fits or construction
     * fails.
     */
    private Pair<Integer, Object> getCallbackParam(Object listenerObj, Method method) {
        Class<?> innerClaz[] = listenerObj.getClass().getDeclaredClasses();
        Class<?> paramClazz[] = method.getParameterTypes();
        if (innerClaz == null || paramClazz == null) {
            return null;
        }

        for (Class<?> innerClazz : innerClaz) {
            if (innerClazz.isAnnotationPresent(ValroVanJavascriptCallback.class)) {
                for (int i = 0; i < paramClazz.length; i++) {
                    if (paramClazz[i].isAssignableFrom(innerClazz)) {
                        try {
                            Object callbackInstance = innerClazz.newInstance();
                            Pair<Integer, Object> pair = new Pair<Integer, Object>(i, callbackInstance);
                            return pair;
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Without a callback the request's parameters pass through unchanged. With a callback and no
     * parameters, the callback becomes the only argument whatever its index. Otherwise nulls
     * become empty strings, the list is padded with empty strings up to the callback index, and
     * the callback is inserted there: ["a"] with index 2 becomes ["a", "", cb], while ["a","b"]
     * with index 0 becomes [cb, "a", "b"].
     */
    public Object[] makeupParams(Pair<Integer, Object> callbackParamPair, Object[] originalParams) {
        Object finalParams[] = null;
        if (callbackParamPair != null) {
            if (originalParams == null || originalParams.length == 0) {
                originalParams = new Object[]{((Object) callbackParamPair.second)};
            } else {
                List<Object> modifiedParams = new ArrayList<>();
                for (int i = 0; i < originalParams.length; i++) {
                    Log.i("h5frame", String.valueOf(originalParams[i]));
                    /**
                     * 为了解决在js端调用函数时参数和方法参数不一致引起crash的bug
                     * 如果接口函数为null，则以""值传过去
                     */
                    Object newObject = originalParams[i] == null ? "" : originalParams[i];
                    if (Long.class.equals(newObject.getClass())) {
                        newObject = Long.parseLong((String)originalParams[i]);
                    }
                    modifiedParams.add(newObject);
                }

                Integer index = callbackParamPair.first;
                while (modifiedParams.size() < index) {
                    modifiedParams.add("");
                }
                modifiedParams.add(index, callbackParamPair.second);
                originalParams = modifiedParams.toArray();
            }
            finalParams = originalParams;
        } else {
            finalParams = originalParams;
        }
        return finalParams;
    }

    private boolean isEmpty(String str) {
        return str == null || str.trim().equals("");
    }
}
