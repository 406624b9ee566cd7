package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.official.common.WebViewJS;

/**
 * Full-screen web page with a title bar (layout ln4_webview: back, title, sub-title, close), a
 * loading bar and the page. The activity title (setTitle) shows in the bar; {@link #mTitleTxt} is
 * the sub-title beside it. A subclass that implements one of the WebViewJS interfaces is
 * registered with the page as the JavaScript object {@link #JS_NAME}.
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    /** Name of the JavaScript object through which the page calls the WebViewJS methods. */
    public static final String JS_NAME = "valrovanJS";

    protected WebView mWebView;
    /** Sub-title beside the page title. */
    protected TextView mTitleTxt;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextView mWindowTitleTxt;
    private ProgressBar mProgressBar;
    private boolean mCanGoBack = false;
    private boolean mProgressEnable = true;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_webview"));
        mWebView = (WebView) findViewById(id("ln4_webview_web"));
        mTitleTxt = (TextView) findViewById(id("ln4_webview_subtitle_txt"));
        mWindowTitleTxt = (TextView) findViewById(id("ln4_webview_title_txt"));
        mProgressBar = (ProgressBar) findViewById(id("ln4_webview_progress"));

        findViewById(id("ln4_webview_back_ibtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(id("ln4_webview_close_ibtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (this instanceof WebViewJS.Pay || this instanceof WebViewJS.FloatMenu) {
            mWebView.addJavascriptInterface(this, JS_NAME);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(mProgressEnable && newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.requestFocus();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mWindowTitleTxt != null) {
            mWindowTitleTxt.setText(title);
        }
    }

    /**
     * With true, back (key or title bar) first walks the page history.
     */
    public void setCanGoBack(boolean canGoBack) {
        mCanGoBack = canGoBack;
    }

    /**
     * True when back is set to walk the page history and the page has history to go back to.
     */
    public boolean canGoBack() {
        return mCanGoBack && mWebView != null && mWebView.canGoBack();
    }

    /**
     * Shows or hides the loading bar.
     */
    public void setProgressEnable(boolean enable) {
        mProgressEnable = enable;
        if (mProgressBar != null && !enable) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
