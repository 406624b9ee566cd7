package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Notice card of the official platform: a title and (HTML) text, or a web page such as the user
 * agreement. Uses the fusion layer's bulletin layout (lnfusion_bulletin_layout) without its
 * screenshot button. The listener hears onClose once, whichever way the card is closed (close
 * icon, OK button or back key).
 */
public class NoticeDialogActivity extends BaseActivity {

    public interface OnCloseListener {
        void onClose();
    }

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";

    private static OnCloseListener sOnCloseListener;

    private WebView mWebView;

    /**
     * Shows a title and a text (HTML allowed); listener may be null.
     */
    public static void showNoticeDialog(Context context, String title, String content, OnCloseListener listener) {
        sOnCloseListener = listener;
        Intent intent = new Intent(context, NoticeDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        start(context, intent);
    }

    /**
     * Shows a web page (e.g. the user agreement) under the title "用户协议"; listener may be null.
     */
    public static void showWebDialog(Activity activity, String url, OnCloseListener listener) {
        sOnCloseListener = listener;
        Intent intent = new Intent(activity, NoticeDialogActivity.class);
        intent.putExtra(EXTRA_URL, url);
        start(activity, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("lnfusion_bulletin_layout"));
        mWebView = (WebView) findViewById(id("ln_bulletin_content_web"));
        TextView titleTxt = (TextView) findViewById(id("ln_bulletin_title_txt"));
        TextView contentTxt = (TextView) findViewById(id("ln_bulletin_content_txt"));
        ImageButton closeIBtn = (ImageButton) findViewById(id("ln_bulletin_ibtn_close"));
        Button okBtn = (Button) findViewById(id("lnfusion_notice_ok_btn"));
        Button screenShotBtn = (Button) findViewById(id("lnfusion_notice_screenshot_btn"));
        screenShotBtn.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        contentTxt.setVisibility(View.GONE);

        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        if (!TextUtils.isEmpty(url)) {
            titleTxt.setText(string("ln4_notice_protocol"));
            mWebView.setVisibility(View.VISIBLE);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(false);
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(url);
        } else {
            titleTxt.setText(TextUtils.isEmpty(title) ? string("ln4_notice_title") : Html.fromHtml(title));
            if (!TextUtils.isEmpty(content)) {
                contentTxt.setVisibility(View.VISIBLE);
                contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
                contentTxt.setText(Html.fromHtml(content));
            }
        }

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNotice();
            }
        };
        closeIBtn.setOnClickListener(close);
        okBtn.setOnClickListener(close);
    }

    @Override
    public void onBackPressed() {
        closeNotice();
    }

    private void closeNotice() {
        finish();
        OnCloseListener listener = sOnCloseListener;
        sOnCloseListener = null;
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
