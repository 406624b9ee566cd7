/*
 * Shows a URL in a WebView with optional agree and cancel buttons and reports the user's choice to
 * a static listener. showProtocolDialog stores the URL, the button labels and the listener in
 * static fields and then starts the activity; onCreate reads them back. http links load inside the
 * WebView and show a back bar that steps through its history. Other links are handed to the system
 * with the app id and version added as query parameters.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.StringUtils;

@Deprecated
public class ProtocolDialogActivity extends BaseActivity {
	private WebView mWebView;
	private Button mAgreeButton;
	private Button mCancelButton;
	private LinearLayout mBackLy;
	/**
	 * These statics are the only way values pass from showProtocolDialog to onCreate; each call
	 * overwrites the previous one's values.
	 */
	private static OnCloseListener sOnCloseListener;
	private static String mUrl;
	/**
	 * onAgree comes only from the agree button; onClose comes from cancel, the back key, or the
	 * back bar when no history is left.
	 */
	public interface OnCloseListener{
		void onClose();
		void onAgree();
	}
	private static String mAgreeMsg;
	private static String mCloseMsg;
	public static void showProtocolDialog(Context context,String url,String agreeMsg, String closeMsg, OnCloseListener listener){
		sOnCloseListener = listener;
		mUrl = url;
		mAgreeMsg = agreeMsg;
		mCloseMsg = closeMsg;
		Intent intent = new Intent(context, ProtocolDialogActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		if(sOnCloseListener != null)
			sOnCloseListener.onClose();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln_fusion_protocal_layout"));
		mWebView = (WebView) findViewById(id("ln_fusion_notice_content_web"));
		mAgreeButton = (Button) findViewById(id("ln_fusion_protocal_agree"));
		mCancelButton = (Button)findViewById(id("ln_fusion_protocal_cancel"));
		mBackLy = (LinearLayout) findViewById(id("ly_protocol_back"));
		mBackLy.setVisibility(View.GONE);

		// A null or empty label hides that button, so with both labels empty the dialog can only
		// be left through back.
		if (mAgreeMsg != null && !"".equals(mAgreeMsg))
			mAgreeButton.setText(mAgreeMsg);
		else
			mAgreeButton.setVisibility(View.GONE);
		if (mCloseMsg != null && !"".equals(mCloseMsg))
			mCancelButton.setText(mCloseMsg);
		else
			mCancelButton.setVisibility(View.GONE);

		mAgreeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sOnCloseListener != null)
					sOnCloseListener.onAgree();
				finish();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sOnCloseListener != null)
					sOnCloseListener.onClose();
				finish();
			}
		});
		mBackLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page and hides the bar once no earlier page remains; with no
				// history the bar acts like cancel.
				if(mWebView.canGoBack()){
					mWebView.goBack();
					if(mWebView.canGoBack() == false){
						mBackLy.setVisibility(View.GONE);
					}
				}else{
					if(sOnCloseListener != null)
						sOnCloseListener.onClose();
					finish();
				}
			}
		});

        LoadUrl(mUrl);


	}
	private void LoadUrl(final String url){

		if (!StringUtils.isEmpty(url)) {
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
				public boolean shouldOverrideUrlLoading(WebView view, String url2){
					// Both http and https pass this prefix test and load in the WebView; the bar
					// shows unless the link equals the first URL.
					if(url2.startsWith("http")){
						if(url.equals(url2)){
							mBackLy.setVisibility(View.GONE);
						}else{
							mBackLy.setVisibility(View.VISIBLE);
						}
						// Returning the default lets WebView load the link itself.
						return super.shouldOverrideUrlLoading(view, url2);
					}else{
						mBackLy.setVisibility(View.GONE);
						// For example, "tel:123" becomes "tel:123?appid=<id>&ad_ver=<ver>" and
						// opens in whatever app handles it.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2+"?appid="+FusionSdkContext.fusionAppId+"&ad_ver="+FusionSdkContext.fusionVer));
						startActivity(intent);
						return true;
					}
				}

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
}
