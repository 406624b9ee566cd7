/*
 * Shows a centered popup that cannot be cancelled, hosting a web page in a WebView created in code
 * and sized from design dimensions passed through the nested Builder. The page URL carries the
 * data, Base64-encoded and URL-encoded, as a data query parameter. A JavaScript bridge named
 * valrovanJS lets the page fetch that same data or fire an action. The WebView and close button
 * stay hidden until a page finishes loading. Dismissing, from the close button or a bridge action,
 * destroys the WebView and reports onCloseDialog; an action then also reports onActionClick with
 * the stored action and data.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrovan.sdk.notifications.utils.Base64CoderUtil;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.utils.ResourceUtil;
import com.valrovan.sdk.notifications.webview.handlers.ActionHandler;
import com.valrovan.sdk.notifications.webview.handlers.GetDataHandler;
import com.valrovan.sdk.notifications.webview.jsbridge.JsBridge;

import java.net.URLEncoder;

public class WebViewPopupDialog extends BaseDialog implements View.OnClickListener {
    private FrameLayout flContainer;
    private ImageView ivClose;
    private WebView webView;
    private String url;
    private String action;
    private String data;
    private int webviewWidth, webviewHeight;
    private int fullWidth, fullHeight;
    private OnWebViewDialogDismissListener listener;
    /**
     * A handler on the main looper, used to move bridge actions onto the UI thread.
     */
    private Handler handler;

    /**
     * onCloseDialog is called on every dismiss(). onActionClick follows it when the page fires an
     * action.
     */
    public interface OnWebViewDialogDismissListener {
        void onActionClick(String action, String data);

        void onCloseDialog();
    }

    public static class Builder {
        private final Context context;
        private String url;
        private String action;
        private String data;
        private OnWebViewDialogDismissListener listener;
        /**
         * -1 marks an unset size. With all four left at -1, every ratio below becomes 1, giving a
         * square web view as wide as the screen in portrait or as tall as the screen in landscape.
         */
        private int wvWidth = -1, wvHeight = -1;
        private int fullWidth = -1, fullHeight = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setOnWebViewDialogDismissListener(OnWebViewDialogDismissListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setWvWidth(int wvWidth) {
            this.wvWidth = wvWidth;
            return this;
        }

        public Builder setWvHeight(int wvHeight) {
            this.wvHeight = wvHeight;
            return this;
        }

        public Builder setFullWidth(int fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public Builder setFullHeight(int fullHeight) {
            this.fullHeight = fullHeight;
            return this;
        }

        public WebViewPopupDialog build() {
            return new WebViewPopupDialog(this);
        }
    }

    public WebViewPopupDialog(Builder builder) {
        super(builder.context);
        this.url = builder.url;
        this.action = builder.action;
        this.data = builder.data;
        this.webviewWidth = builder.wvWidth;
        this.webviewHeight = builder.wvHeight;
        this.fullWidth = builder.fullWidth;
        this.fullHeight = builder.fullHeight;
        this.listener = builder.listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        initView();
        // Reads the current window attributes and reapplies them with only the gravity changed,
        // which centers the popup.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);
        }
    }

    private void initView() {
        setContentView(ResourceUtil.getLayoutIdByName(getContext(), "ln_notifications_dialog_webview_popup"));

        flContainer = (FrameLayout) findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_fl_container"));
        flContainer.setBackgroundColor(Color.TRANSPARENT);
        // The settings turn on JavaScript and DOM storage for the page and bridge, fit the page's
        // wide viewport into the view in overview mode, and turn zoom off.
        webView = new WebView(getContext());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // Kept GONE until onPageFinished, so a half-loaded page is not shown.
        webView.setVisibility(View.GONE);

        int calculatedWidth, calculatedHeight;
        int screenWidth, screenHeight;
        // get real screen size
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (getWindow() != null) {
            // From API 17, getRealMetrics includes system bars; older versions fall back to
            // getMetrics, which may leave them out.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            } else {
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            }
        }

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        LogUtil.i("screenWidth:" + screenWidth + ",screenHeight:" + screenHeight);
        LogUtil.i("fullWidth:" + fullWidth);
        LogUtil.i("fullHeight:" + fullHeight);
        final boolean isLandscape = screenWidth > screenHeight;
        // The design aspect ratio, reused so the computed size keeps the page's width-to-height
        // proportion.
        float realWebviewRatio = webviewWidth * 1.0f / webviewHeight;
        LogUtil.i("webviewHeight:" + webviewHeight + ",webviewWidth:" + webviewWidth);
        LogUtil.i("ui webview ratio:" + realWebviewRatio);
        // Example: design 600x800 on a 750x1334 canvas. Portrait 1080x2400 gives widthRatio 0.8,
        // width 864 and height 864/0.75 = 1152. Landscape 2400x1080 gives heightRatio about
        // 0.5997, height 647 and width 485. Each branch clamps only the dimension it scaled from
        // the screen.
        if (isLandscape) {
            float heightRatio = webviewHeight * 1.0f / fullHeight;
            LogUtil.i("heightRatio:" + heightRatio);
            calculatedHeight = (int) (screenHeight * heightRatio);
            calculatedWidth = (int) (calculatedHeight * realWebviewRatio);
            if (calculatedHeight > screenHeight) {
                calculatedHeight = screenHeight;
            }

        } else {
            float widthRatio = webviewWidth * 1.0f / fullWidth;
            LogUtil.i("widthRatio:" + widthRatio);

            calculatedWidth = (int) (screenWidth * widthRatio);
            calculatedHeight = (int) (calculatedWidth / realWebviewRatio);

            if (calculatedWidth > screenWidth) {
                calculatedWidth = screenWidth;
            }
        }
        LogUtil.i("calculatedWidth:" + calculatedWidth + ",calculatedHeight:" + calculatedHeight);
        LogUtil.i("real webview ratio:" + calculatedWidth * 1.0f / calculatedHeight);

        // FrameLayout params, because the view is added directly into the FrameLayout container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(calculatedWidth, calculatedHeight);
        webView.setLayoutParams(layoutParams);

        webView.setBackgroundColor(Color.TRANSPARENT);
        flContainer.addView(webView);

        ivClose = (ImageView) findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_iv_close"));
        ivClose.setOnClickListener(this);
        // Hidden until a page finishes loading, so the close control does not appear over an empty
        // dialog.
        ivClose.setVisibility(View.GONE);

        JsBridge jsBridge = getJsBridge();
        // Pages reach the bridge through the global JavaScript object valrovanJS, which relies on
        // JavaScript being enabled above.
        webView.addJavascriptInterface(jsBridge, "valrovanJS");
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setDrawingCacheEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This static call applies to the whole process and turns off remote content debugging
            // for every WebView in the app.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // Loading starts last, after the clients and bridge are attached, so the first page
        // already gets onPageFinished and bridge handling.
        webView.loadUrl(getUrlWithData(url, data));
    }

    /**
     * Registers the handlers "action" and "getData" on a bridge bound to this WebView, so webView
     * must already exist.
     */
    private JsBridge getJsBridge() {
        final JsBridge jsBridge = new JsBridge(getContext(), webView);
        jsBridge.registerHandler("action", new ActionHandler(new ActionHandler.OnActionHandlerListener() {
            @Override
            public void onActionClick() {
                // Posting to the main looper runs dismiss, which touches the WebView, and the
                // listener on the UI thread, whatever thread the bridge calls from. dismiss runs
                // first, so the listener gets onCloseDialog before onActionClick.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (listener != null) {
                                listener.onActionClick(action, data);
                            }
                        }
                    });
                }
            }
        }));
        jsBridge.registerHandler("getData", new GetDataHandler(new GetDataHandler.OnGetDataHandlerListener() {
            @Override
            public void onGetData(String callbackId) {
                // Answers the page's callback id with the same encoding used in the URL, reading
                // data at the time of the request.
                jsBridge.sendResponseToJs(callbackId, dataByBase64(data), null);
            }
        }));
        return jsBridge;
    }

    /**
     * Example: page?x=1 becomes page?x=1&data=<encoded>, and page becomes page?data=<encoded>.
     * Null data leaves the URL as given.
     */
    private String getUrlWithData(String originUrl, String data) {
        if (data == null) {
            return originUrl;
        }
        return originUrl.contains("?") ? (originUrl + "&data=" + dataByBase64(data)) : (originUrl + "?data=" + dataByBase64(data));
    }

    /**
     * Base64 output can contain +, / and =, so it is URL-encoded as UTF-8 before going into a
     * query or response. On any exception the raw data comes back unencoded.
     */
    private String dataByBase64(String data) {
        try {
            return URLEncoder.encode(Base64CoderUtil.encodeString(data), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivClose.getId()) {
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // pauseTimers applies to all WebViews in the process, so detaching this dialog pauses
        // their timers too until resumeTimers runs.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // webView is null after dismiss, hence the check.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void dismiss() {
        // Clears history and cache (true also removes disk files), detaches the WebView from its
        // parent, then destroys it. Nulling the field makes a second dismiss skip this block and
        // makes the client callbacks skip their visibility changes.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);

            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Reported on every call, repeated ones included, before the window closes.
        if (listener != null) {
            listener.onCloseDialog();
        }
        super.dismiss();
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            if (ivClose != null) {
                ivClose.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String target = request.getUrl().toString();
            // The prefix check on http also matches https. Such links load inside this same
            // WebView; any other scheme returns false and is left to the WebView's default
            // handling.
            if (target.startsWith("https") || target.startsWith("http")) {
                view.loadUrl(target);
                return true;
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Passes every request through unchanged.
            return super.shouldInterceptRequest(view, url);
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows the page's alert as a native dialog. OK confirms the JsResult and cancelling
            // cancels it, which releases the waiting page; returning true tells the WebView the
            // alert was handled.
            new AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setPositiveButton("OK", (dialog, which) -> result.confirm())
                    .setOnCancelListener(dialog -> result.cancel())
                    .show();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // log的打印日志区分一下等级
            String message = String.format("JS Console [%s] - %s:%d: %s",
                    consoleMessage.messageLevel().name(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber(),
                    consoleMessage.message()
            );
            // TIP and LOG go to debug, WARNING to warning, ERROR to error, and DEBUG falls to info
            // through the default. Returning true stops the WebView from also logging the message
            // itself.
            switch (consoleMessage.messageLevel()) {
                case TIP:
                case LOG:
                    LogUtil.d(message);
                    break;
                case WARNING:
                    LogUtil.w(message);
                    break;
                case ERROR:
                    LogUtil.e(message);
                    break;
                default:
                    LogUtil.i(message);
                    break;
            }
            return true;
        }
    }
}
