/*
 * Shows a notice in one of two modes, chosen by the launch extras: a WebView loading a URL, or an
 * HTML title and body. showWebDialog and showNoticeDialog put the listener in a static field and
 * start the activity. The close button, the OK button and the back key each notify that listener.
 * A screenshot button saves the window as a PNG file named by the current time.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.util.StringUtils;

import java.io.File;

public class FusionNoticeDialogActivity extends BaseActivity {

	/**
	 * Called when the notice is dismissed by the close button, the OK button or the back key.
	 */
	public interface OnNoticeListener {
		void onClose();
	}
	
	private static final String EXTRA_URL = "extra_url";
	
	private ImageButton mCloseIBtn;
	private Button mOkBtn;
	private Button mScreenShotBtn;
	private TextView mTitleTxt;
	private WebView mWebView;
	private TextView mContentTxt;
	private static final String EXTRA_TITLE = "extra_title";
	private static final String EXTRA_CONTENT = "extra_content";
	
	/**
	 * Static, so only the listener from the latest show call is notified; it is not cleared when
	 * the activity ends.
	 */
	private static OnNoticeListener mOnNoticeListener;

	public static void showWebDialog(Context context,String url,OnNoticeListener listener){
		mOnNoticeListener = listener;
		Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}
	
	public static void showNoticeDialog(Context context,String title,String content,OnNoticeListener listener){
		mOnNoticeListener = listener;
		Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CONTENT, content);
		context.startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity before the listener is told.
		super.onBackPressed();
		if(mOnNoticeListener != null)
			mOnNoticeListener.onClose();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("lnfusion_bulletin_layout"));
		mWebView = (WebView) findViewById(id("ln_bulletin_content_web"));
		mTitleTxt = (TextView) findViewById(id("ln_bulletin_title_txt"));
		mContentTxt = (TextView) findViewById(id("ln_bulletin_content_txt"));
		mCloseIBtn = (ImageButton) findViewById(id("ln_bulletin_ibtn_close"));
		mOkBtn = (Button) findViewById(id("lnfusion_notice_ok_btn"));
		mScreenShotBtn = (Button) findViewById(id("lnfusion_notice_screenshot_btn"));
		
		// Both content views start hidden; the code below shows at most one of them.
		mWebView.setVisibility(View.GONE);
		mContentTxt.setVisibility(View.GONE);
		
		String url = getIntent().getStringExtra(EXTRA_URL);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		String content = getIntent().getStringExtra(EXTRA_CONTENT);
		// A non-empty URL wins: the title and content extras are ignored and the title shows a
		// fixed string resource.
		if (!StringUtils.isEmpty(url)) {
			mTitleTxt.setText(string("lnfusion_fusionnotice_protocol"));
			mWebView.setVisibility(View.VISIBLE);
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setAppCachePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setSupportZoom(false);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setBuiltInZoomControls(false);

			mWebView.requestFocus();
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});
	
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Keeps WebView's default link handling.
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			mWebView.setDrawingCacheEnabled(false);
			mWebView.loadUrl(url);
		}else {
			// Missing or empty content leaves the text view hidden; a missing or empty title keeps
			// the layout's own text.
			if (!StringUtils.isEmpty(content)) {
				// LinkMovementMethod makes links in the HTML text tappable.
				mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
				mContentTxt.setVisibility(View.VISIBLE);
				mContentTxt.setText(Html.fromHtml(content));
			}
			if (!StringUtils.isEmpty(title)) {
				mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
				mTitleTxt.setText(Html.fromHtml(title));
			}
		}
		
		mCloseIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only schedules the close, so the listener still runs right after it.
				finish();
				if (mOnNoticeListener != null) {
					mOnNoticeListener.onClose();
				}
			}
		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				if(mOnNoticeListener != null)
					mOnNoticeListener.onClose();
			}
		});
		mScreenShotBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenshot();
			}
		});
	}

	/**
	 * 系统截取当前屏幕的方法
	 */
	void screenshot() {
		// Builds a path under a "save" folder in a fixed external-storage directory, with the
		// current milliseconds as the file name.
		File f = new File(Environment.getExternalStorageDirectory(), "valrovan" );
		f = new File(f, "save" + File.separator + System.currentTimeMillis() + ".png");
		// An existing file at that path is left alone, and no toast is shown.
		if (!f.exists()) {
			// Capturing from the root view covers the whole dialog window, not only the button.
			BaseActivity.systemScreenshot(f, mScreenShotBtn.getRootView());
			Toast.makeText(FusionNoticeDialogActivity.this,string("lnfusion_fusionnotice_screen_done"), Toast.LENGTH_SHORT).show();
		}
	}

}
