/*
 * Shows a terms dialog that loads a web page and offers agree and cancel buttons, plus a back
 * arrow for moving within the page. Touch and Back cannot cancel it. onCreate inflates the layout
 * and calls initListener. initListener hides the web view and arrow, then, only when mUrl is
 * non-empty, sets up and loads the WebView, labels or hides the buttons, and wires their clicks.
 * Results reach the caller through OnCloseListener. The agree button reports onAgree. Cancel
 * reports onClose, and so does the arrow when there is no history left. Each of these also
 * dismisses the dialog.
 */
package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.StringUtils;

/**
 * 协议对话框
 */
public class ProtocolDialog extends AlertDialog {

    public static final String AGREE_PROTOCOL = "agree_protocol";

    /** 显示的网址*/
    private String mUrl;

    /** 取消按钮 */
    private Button mCancelButton;

    /** 同意按钮 */
    private Button mAgreeButton;

    /** 提示内容 */
    private WebView mWebView;

    private Activity mActivity;

    private OnCloseListener mOnCloseListener;

    /**
     * Button labels. A null or empty label hides the matching button.
     */
    private String mAgreeMsg,mCloseMsg;

    /** 返回按钮 */
    private ImageView mBackImv;

    public ProtocolDialog(Activity activity, String url, String agreeMsg, String closeMsg, OnCloseListener onCloseListener) {
        super(activity);
        mOnCloseListener = onCloseListener;
        this.mUrl = url;
        this.mAgreeMsg = agreeMsg;
        this.mCloseMsg = closeMsg;
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourcesUtil.get(mActivity).getLayout("ln_fusion_protocal_layout"));
        initListener();
    }

    private void initListener() {
        mWebView = (WebView) findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_notice_content_web"));
        mAgreeButton = (Button) findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_protocal_agree"));
        mCancelButton = (Button) findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_protocal_cancel"));
        mBackImv = (ImageView) findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_imv_protocol_back"));
        // Both start hidden. The web view is shown only for a non-empty URL, and the arrow only
        // after moving away from that page. INVISIBLE keeps the arrow's space in the layout.
        mWebView.setVisibility(View.GONE);
        mBackImv.setVisibility(View.INVISIBLE);

        // With an empty URL nothing below runs, so the buttons keep the layout's text and get no
        // click listeners.
        if (!StringUtils.isEmpty(mUrl)) {
            mWebView.setVisibility(View.VISIBLE);

            WebSettings webSettings = mWebView.getSettings();
            //设置布局算法
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //设置webview推荐使用的窗口
            webSettings.setUseWideViewPort(true);
            //设置webview加载的页面的模式
            webSettings.setLoadWithOverviewMode(true);
            // JavaScript and DOM storage are enabled so scripted pages can run and keep local
            // state.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            //使用默认缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //不支持缩放
            webSettings.setSupportZoom(false);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(false);
            mWebView.requestFocus();
            mWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links starting with http, https included, stay in the WebView. The arrow
                    // appears for any page other than mUrl. The default WebViewClient result is
                    // false, which lets the WebView load the link itself.
                    if (url.startsWith("http")){
                        if (url.equals(mUrl)) {
                            mBackImv.setVisibility(View.GONE);
                        } else {
                            mBackImv.setVisibility(View.VISIBLE);
                        }
                        return super.shouldOverrideUrlLoading(view, mUrl);
                    }else {
                        mBackImv.setVisibility(View.GONE);
                        // Other schemes open outside the app through a VIEW intent, with "?appid="
                        // plus fusionAppId and "&ad_ver=" plus fusionVer appended. For example,
                        // "tel:123" becomes "tel:123?appid=...&ad_ver=...". Returning true stops
                        // the WebView from loading it.
                        Intent intent=new Intent( "android.intent.action.VIEW", Uri.parse(url + "?appid=" + FusionSdkContext.fusionAppId + "&ad_ver=" + FusionSdkContext.fusionVer));
                        mActivity.startActivity(intent);
                        return true;
                    }
                }
            });
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consuming long presses prevents text selection and the context menu in the
                    // page.
                    return true;
                }
            });
            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(mUrl);
            // Labels are checked separately, so the dialog can offer agree only, cancel only, both
            // or neither.
            if (mAgreeMsg == null || "".equals(mAgreeMsg)) {
                mAgreeButton.setVisibility(View.GONE);
            } else {
                mAgreeButton.setText(mAgreeMsg);
            }
            if (mCloseMsg == null || "".equals(mCloseMsg)) {
                mCancelButton.setVisibility(View.GONE);
            } else {
                mCancelButton.setText(mCloseMsg);
            }
            mAgreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onAgree();
                    }
                    dismiss();
                }
            });
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onClose();
                    }
                    dismiss();
                }
            });
            mBackImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps back through history and hides the arrow once the first page is
                    // reached. With no history, the arrow acts like cancel and reports onClose.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        if (!mWebView.canGoBack()) {
                            mBackImv.setVisibility(View.GONE);
                        }
                    } else {
                        if (mOnCloseListener != null) {
                            mOnCloseListener.onClose();
                        }
                        dismiss();
                    }
                }
            });
        }
    }


    /**
     * The caller implements this. The listener may be null, and the buttons still dismiss the
     * dialog.
     */
    public interface OnCloseListener {
        void onClose();

        void onAgree();
    }

}
