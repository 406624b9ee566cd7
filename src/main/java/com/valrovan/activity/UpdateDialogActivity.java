/*
 * Shows an update notice as its own activity, started through showNoticeDialog with title,
 * content, URL and a force flag passed as extras. Layout, ids and strings are resolved by name
 * through helpers inherited from BaseActivity. Non-empty title and content are rendered from HTML
 * with clickable links. The OK button opens the URL in a viewer and leaves the notice open. When
 * the update is forced, Back is ignored and the exit button closes the whole app instead of just
 * this screen.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.StringUtils;

/**
 * SDK公告弹框
 */
@Deprecated
public class UpdateDialogActivity extends BaseActivity {

    /**
     * These extra keys are shared by showNoticeDialog, which writes them, and onCreate, which
     * reads them.
     */
    private final static String EXTRA_TITLE = "extra_title";
    private final static String EXTRA_CONTENT = "extra_content";
    private final static String EXTRA_FORCE_UPDATE = "force_update";
    private final static String EXTRA_URL = "extra_url";

    private WebView mWebView;
    private TextView mTitleTxt;
    private TextView mContentTxt;
    private Button mExitBtn;
    private Button mOkBtn;

    private boolean mForceUpdate;

    public static void showNoticeDialog(Context context, String title, String content, String url, boolean forceUpdate) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_FORCE_UPDATE, forceUpdate);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With a forced update, Back is swallowed, so the exit button is the only way out.
        if (mForceUpdate) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout("lnfusion_notice_layout"));
        mWebView = (WebView) findViewById(id("lnfusion_notice_content_web"));
        mTitleTxt = (TextView) findViewById(id("lnfusion_notice_title_txt"));
        mContentTxt = (TextView) findViewById(id("lnfusion_notice_content_txt"));
        mExitBtn = (Button) findViewById(id("lnfusion_notice_exit_btn"));
        mOkBtn = (Button) findViewById(id("lnfusion_notice_ok_btn"));

        // The web view is never shown. The content view stays hidden unless the content extra is
        // non-empty.
        mWebView.setVisibility(View.GONE);
        mContentTxt.setVisibility(View.GONE);

        // This is the default title. It is replaced below only when the title extra is non-empty.
        String title = string("lnfusion_update_notice");
        mTitleTxt.setText(title);

        String contentTitle = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        // Defaults to false when the extra is absent, so the notice is dismissible by default.
        mForceUpdate = getIntent().getBooleanExtra(EXTRA_FORCE_UPDATE, false);
        if (!StringUtils.isEmpty(content)) {
            // LinkMovementMethod is needed for links produced by Html.fromHtml to respond to taps.
            mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
            mContentTxt.setVisibility(View.VISIBLE);
            mContentTxt.setText(Html.fromHtml(content));
        }
        if (!StringUtils.isEmpty(contentTitle)) {
            mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
            mTitleTxt.setText(Html.fromHtml(contentTitle));
        }

        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mForceUpdate) {
                    // A forced update exits the whole app through AndroidUtil, while an optional
                    // one only closes this screen.
                    AndroidUtil.exitApp(UpdateDialogActivity.this);
                } else {
                    finish();
                }
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL extra must be non-null, because Uri.parse throws on null. This handler
                // does not finish, so the notice stays up behind the viewer.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
}
