/*
 * Links a WebView's page to native handlers. The page calls onNativeMethods with a JSON string,
 * which is parsed into a JsMessage and dispatched to the handler registered under its funcName.
 * Replies go back through sendResponseToJs as a call to a named JavaScript function, run on the
 * view's UI thread. Handlers live in a plain HashMap filled by registerHandler. The private scan
 * path can also fill it by instantiating JsHandler-annotated classes found through the class
 * loader.
 */
package com.valrovan.sdk.notifications.webview.jsbridge;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.utils.PackageUtils;
import com.valrovan.sdk.notifications.webview.handlers.BaseHandler;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * JS桥接类，用于处理JavaScript与Native之间的通信
 *
 * <p>提供双向通信机制：
 * 1. JavaScript调用Native方法
 * 2. Native向JavaScript返回结果或主动发送消息
 */
public class JsBridge {
    
    /**
     * JavaScript接口名称常量
     */
    public static final String JAVASCRIPT_INTERFACE_NAME = "valrovanJS";

    private final Context context;
    private final WebView webView;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param webView JS桥绑定的WebView
     */
    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    // 方法名和方法实现类的映射
    private final Map<String, JsMessageHandler> handlers = new HashMap<>();

    /**
     * A second registration for the same method replaces the first. The map is unsynchronized
     * while bridge calls arrive on a WebView background thread, so register handlers before the
     * page can call.
     */
    public void registerHandler(String method, JsMessageHandler handler) {
        handlers.put(method, handler);
    }

    /**
     * 接收来自JavaScript的原生方法调用
     *
     * <p>JavaScript端调用示例：
     * <pre>
     *     valrovanJS.onNativeMethods(JSON.stringify({
     *         funcName: "methodName",
     *         params: {},
     *         callbackName: ""
     *     }));
     * </pre>
     *
     * @param jsonMessage 包含方法名、参数和回调ID的JSON字符串
     */
    @JavascriptInterface
    public void onNativeMethods(String jsonMessage) {
        
        LogUtil.i("onNativeMethods: " + jsonMessage);
        // fromJson never returns null; bad JSON or a missing funcName leaves the method as an
        // empty string, which matches nothing unless a handler is registered under it.
        JsMessage msg = JsMessage.fromJson(jsonMessage);

        String method = msg.getMethod();

        // Unknown methods are dropped silently, and no reply is sent to the page.
        if(!handlers.containsKey(method)){
            return;
        }

        JsMessageHandler handler = handlers.get(method);
        if (handler != null) {
            // This runs on the bridge thread, not the main thread, so a handler that touches the
            // view must post to the UI thread.
            handler.handleMessage(webView, msg);
        }

    }

    /**
     * 向JavaScript发送回调响应
     *
     * <p>使用示例：
     * <pre>
     *     sendResponseToJs("callbackFunctionName", "jsonResponse", null);
     * </pre>
     *
     * @param callbackId JavaScript回调函数名称
     * @param response 回调参数（通常为JSON字符串）
     * @param value Android 4.4及以上版本的结果回调（可为null）
     */
    public void sendResponseToJs(String callbackId, String response, ValueCallback<String> value) {
        // 转义参数，使其作为单引号字符串原样传给JS
        String escapedResponse = response == null ? null : response.replace("\\", "\\\\")
                .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // The response is escaped to sit inside single quotes, while callbackId is inserted as is.
        // For example, callbackId cb with response a'b yields javascript:cb('a\'b'), and a null
        // response yields cb('null').
        String callbackStr = String.format("javascript:%s('%s')", callbackId, escapedResponse);
        LogUtil.i("sendResponseToJs: " + callbackStr);
        // Posting moves the call onto the view's UI thread, since this method may be reached from
        // the bridge thread.
        webView.post(() -> {
            // From API 19, evaluateJavascript passes the result to value; the older path loads the
            // javascript: URL and never calls value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callbackStr, value);
            } else {
                webView.loadUrl(callbackStr);
            }
        });
    }
    
    /**
     * 扫描并注册JsHandler实现类
     */
    private void scanAndRegisterHandlers() {

        String basePackage = PackageUtils.getHandlerPackageName(BaseHandler.class);
        Set<Class<?>> handlerClasses = null;

        try {
            handlerClasses = getClasses(basePackage);
            // 遍历处理器类，实例化处理器并注册
            for (Class<?> handlerClass : handlerClasses) {
                if (handlerClass.isAnnotationPresent(JsHandler.class) && JsMessageHandler.class.isAssignableFrom(handlerClass)) {
                    JsHandler annotation = handlerClass.getAnnotation(JsHandler.class);
                    // newInstance needs a public no-argument constructor; any exception stops the
                    // rest of the scan, keeping the handlers registered so far.
                    JsMessageHandler handler = (JsMessageHandler) handlerClass.newInstance();
                    if (annotation != null) {
                        registerHandler(annotation.method(), handler);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取指定包下的所有类
     *
     * @param packageName 包名
     * @return 类集合
     * @throws Exception 异常
     */
    private Set<Class<?>> getClasses(String packageName) throws Exception {
        Set<Class<?>> classes = new HashSet<>();
        // Turns the package into a resource path, e.g. a.b.c becomes a/b/c.
        String path = packageName.replace('.', '/');
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
            return classes;
        }
        
        Enumeration<URL> resources = classLoader.getResources(path);
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            // Each resource URL is treated as a directory on disk; if it is not one, listFiles
            // gives null, requireNonNull throws, and the caller catches it.
            File directory = new File(resource.getFile());
            for (File file : Objects.requireNonNull(directory.listFiles())) {
                if (file.isFile() && file.getName().endsWith(".class")) {
                    // Only direct .class children are read, not subpackages; dropping the
                    // six-character suffix turns Foo.class into packageName.Foo.
                    String className = packageName + '.' + file.getName().substring(0, file.getName().length() - 6);
                    classes.add(Class.forName(className));
                }
            }
        }
        
        return classes;
    }
}
