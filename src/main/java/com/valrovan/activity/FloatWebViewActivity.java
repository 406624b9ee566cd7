/*
 * Hosts a WebView for a URL handed over through a static field, and gives the page a JavaScript
 * bridge to set the title, close the screen or ask for a photo. start() stores the URL and
 * launches the activity. onCreate builds the UI, creates a main-thread Handler, records the URL as
 * the first history entry and loads it. Bridge calls are posted to that Handler. A photo picked
 * for the page comes back through onActivityResult, is scaled, JPEG-encoded and Base64-encoded,
 * then passed to the JavaScript function the page named.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FloatWebViewActivity extends BaseActivity implements View.OnClickListener {

	Button mBack_btn;
	Button mClose_btn;
	TextView mTitle;
	WebView mWebView;
	ProgressBar mProgressBar;
	Handler mHandler;

	/**
	 * Shared static: start() must set it before onCreate runs, and a later start() replaces the
	 * value that close() and upload() compare against.
	 */
	private static String sUrl;
	
	/**
	 * Holds the start URL plus every link caught by shouldOverrideUrlLoading; onBackPressed
	 * shrinks it in step with WebView.goBack.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	/**
	 * Set by upload() and read later by uploadIcon(), because the photo arrives asynchronously in
	 * onActivityResult.
	 */
	private String nFuntionName;
	/**
	 * URL of the page now loading, updated in onPageStarted; compared with sUrl before close or
	 * upload act.
	 */
	private String mPageUrl;

	public static void start(Context context, String url) {
		sUrl = url;
		Intent intent = new Intent(context, FloatWebViewActivity.class);
		context.startActivity(intent);
	}

	public FloatWebViewActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		// Created before the first loadUrl, so any bridge call from the page finds a Handler to
		// post to.
		mHandler = new Handler(Looper.getMainLooper());
		loadHistoryUrls.add(sUrl);
		mPageUrl = sUrl;
		mWebView.loadUrl(sUrl);
	}

	public void initUI() {
		setContentView(layout("ln_floatmenu_webview_layout"));

		mBack_btn = (Button) this.findViewById(id("ln_fusion_floatmenu_back_btn"));
		mBack_btn.setOnClickListener(this);
		mClose_btn = (Button) this.findViewById(id("ln_fusion_floatmenu_close"));
		mClose_btn.setOnClickListener(this);
		mTitle = (TextView) this.findViewById(id("ln_fusion_floatmenu_title"));
		// The title starts hidden; setTitle from the page only changes its text, not its
		// visibility.
		mTitle.setVisibility(View.GONE);
		mWebView = (WebView) this.findViewById(id("ln_fusion_floatmenu_webView"));
		mProgressBar = (ProgressBar) this.findViewById(id("ln_fusion_floatmenu_webview_pb"));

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

		// Registered before any page loads; only methods marked @JavascriptInterface are reachable
		// from the page under this name.
		mWebView.addJavascriptInterface(js, "valrovanJS");

		mWebView.requestFocus();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mPageUrl = url;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link stays in this WebView and is counted in the history list; returning
				// true means WebView skips its own load of the same URL.
				loadHistoryUrls.add(url);
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setDrawingCacheEnabled(false);
	}

	JavascriptListener js = new JavascriptListener() {
		@Override
		@JavascriptInterface
		public void setTitle(final String title) {
			// Bridge methods run on a WebView background thread, so view work is posted to the
			// main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTitle.setText(title);
				}
			});
		}

		@Override
		@JavascriptInterface
		public void close() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Ignores the request unless AndroidUtil.sameSite says the current page
					// matches the start URL.
					if (!AndroidUtil.sameSite(sUrl, mPageUrl)) {
						return;
					}
					finish();
				}
			});
		}

		@Override
		@JavascriptInterface
		public void exit() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
		
		@Override
		@JavascriptInterface
		public void upload(final String type,final String funtionName) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!AndroidUtil.sameSite(sUrl, mPageUrl)) {
						return;
					}
					nFuntionName = funtionName;
					// Any type other than "camera" opens the image picker.
					if (type.equals("camera")) {
						camera();
					}else {
						album();
					}
				}
			});
		}
	};

	@Override
	public void onBackPressed() {
		// With history [start, a, b], a back press removes b and calls goBack; once only the start
		// URL is left, the activity finishes.
		if (loadHistoryUrls.size() > 1) {
			loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
			mWebView.goBack();
		} else {
			finish();
		}
	}

	public interface JavascriptListener {
		void setTitle(String title);
		void close();
		void exit();
		void upload(String type,String funtionName);
	}
	
	public void camera() {
		// With no EXTRA_OUTPUT, the camera returns a small bitmap in the "data" extra, which
		// onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 20001);
	}

	public void album() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 20002);
	}

	// 将Bitmap转换成byte[]
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 20001:
				// If the camera result has no "data" extra, the page gets no callback.
				if (data.hasExtra("data")) {
					Bitmap bitmap = data.getParcelableExtra("data");
					uploadIcon(bitmap);
				}
				break;
			case 20002:
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				try {
					// Decodes the chosen image from its content URI; a read error is only logged.
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					uploadIcon(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	private void uploadIcon(Bitmap bitmap) {
		// Scales the image toward 200x200 before encoding, which keeps the string sent to the page
		// small.
		Bitmap result = AndroidUtil.decodeSampledBitmapFromBitmap(bitmap, 200, 200);
		byte[] imgBytes = getBitmapByte(result);
		// encodeLines breaks its output into lines; the breaks are stripped because a newline
		// would break the single-quoted JavaScript literal.
		String headUrl = Base64Coder.encodeLines(imgBytes).replaceAll("[\\r\\n]", "");
		// For example, with funtionName "onPic" the page runs javascript:onPic('<base64 jpeg>').
		mWebView.loadUrl("javascript:" + nFuntionName + "('" + headUrl + "')");
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == mBack_btn.getId()) { // 返回
			onBackPressed();
		} else if (v.getId() == mClose_btn.getId()) {
			finish();
		}
	}
}
