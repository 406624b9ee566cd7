/*
 * Shows a notice page in a WebView with optional agree and cancel buttons and reports the user's
 * choice through a listener. showCertNoticeDialog stores the URL, both button texts and the
 * listener in static fields and then starts the activity, so onCreate reads whatever the latest
 * call stored; a second call before the screen opens overwrites the first call's values. onCreate
 * wires the buttons and a back bar, then hands the URL to retryLoadUrl, which configures the
 * WebView and loads the page. Every exit path calls onAgree or onClose when a listener is set and
 * then finishes.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovan.official.util.StringUtils;

public class CertNoticeDialogActivity extends BaseActivity {
    private Button mAgreeButton;
    private Button mCancelButton;
    private LinearLayout mBackLy;
    /**
     * Static so the values survive the hop from showCertNoticeDialog to onCreate, since the Intent
     * carries no extras.
     */
    private static String mUrl;
    private static String mAgreeMsg;
    private static String mCloseMsg;
    /**
     * Shared by every instance and replaced on each showCertNoticeDialog call; nothing here clears
     * it, so it keeps the last listener passed in.
     */
    private static OnCloseListener sOnCloseListener;
    private WebView mWebView;
    private int mIndex = 0;

    public static void showCertNoticeDialog(Context context, String url, String agreeMsg, String closeMsg, OnCloseListener closeListener) {
        sOnCloseListener = closeListener;
        mUrl = url;
        mAgreeMsg = agreeMsg;
        mCloseMsg = closeMsg;
        Intent intent = new Intent(context, CertNoticeDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_sdk_cert_notice_layout"));
        mIndex = 0;
        mWebView = (WebView) findViewById(id("ln_cert_notice_content_web"));


        mAgreeButton = (Button) findViewById(id("ln_cert_notice_agree"));
        mCancelButton = (Button) findViewById(id("ln_cert_notice_cancel"));

        mBackLy= (LinearLayout) findViewById(id("ly_cert_notice_back"));

        // The back bar starts hidden because the WebView has no history yet;
        // shouldOverrideUrlLoading shows it once the page navigates away from the start URL.
        mBackLy.setVisibility(View.GONE);

        // A null or empty text hides the button instead of showing it blank; the same rule applies
        // to the cancel button below.
        if (null != mAgreeMsg && !"".equals(mAgreeMsg)) {
            mAgreeButton.setText(mAgreeMsg);
        } else {
            mAgreeButton.setVisibility(View.GONE);
        }

        if (null != mCloseMsg && !"".equals(mCloseMsg)) {
            mCancelButton.setText(mCloseMsg);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }

        //用户同意
        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != sOnCloseListener) {
                    sOnCloseListener.onAgree();
                }
                finish();
            }
        });

        //用户不同意
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != sOnCloseListener) {
                    sOnCloseListener.onClose();
                }
                finish();
            }
        });

        mBackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through pages visited inside the WebView first, and hides the bar
                // once no history remains after the step. With no history left, the click counts
                // as a refusal: onClose is called and the screen finishes.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                    if(!mWebView.canGoBack()){
                        mBackLy.setVisibility(View.GONE);
                    }
                }else {
                    if (null != sOnCloseListener) {
                        sOnCloseListener.onClose();
                    }
                    finish();
                }
            }
        });

        retryLoadUrl(mUrl);
    }

    /**
     * Does nothing when StringUtils.isEmpty reports the URL empty, leaving the WebView as the
     * layout defines it and loading no page.
     */
    private void retryLoadUrl(final String url){
        if (!StringUtils.isEmpty(url)) {
            mWebView.setVisibility(View.VISIBLE);

            // webview必备设置
            WebSettings setting = mWebView.getSettings();
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);
            setting.setJavaScriptEnabled(true);
            setting.setDomStorageEnabled(true);
            setting.setAppCacheEnabled(true);
            // The app cache path points at the app's private "database" directory, which getDir
            // creates if it is absent.
            setting.setAppCachePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
            setting.setSupportZoom(false);
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            setting.setBuiltInZoomControls(false);

            // 让顶级容器可以获取焦点并配合下面函数支持键盘输入
            mWebView.requestFocus();

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                }

            });

            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url2) {
                    // Compares each link target with the URL first passed in: the same string
                    // hides the back bar, and any other target shows it. Returning the superclass
                    // result leaves the WebView to load the link itself.
                    if(url2.equals(url)){
                        mBackLy.setVisibility(View.GONE);
                    }else {
                        mBackLy.setVisibility(View.VISIBLE);

                    }
                    return super.shouldOverrideUrlLoading(webView, url2);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                }

            });

            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(url);
        }
    }

    /**
     * onAgree comes only from the agree button; onClose comes from the cancel button or from the
     * back bar when no page history is left.
     */
    public interface OnCloseListener {

        void onClose();

        void onAgree();
    }

    /**
     * Left empty so the system back key neither closes the screen nor reports a choice; the user
     * leaves through the buttons or the back bar.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
    }
}
