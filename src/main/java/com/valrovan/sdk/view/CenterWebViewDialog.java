/*
 * Shows a web page in a centered dialog that cannot be cancelled, whose only way out is a close
 * button. onCreate sets the layout found by name and makes the window background transparent with
 * a half dim. It then looks up the WebView and the close button and starts loading the URL given
 * to the constructor. show lets the window take focus so inputs on the page can raise the soft
 * keyboard.
 */
package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.util.ResourcesUtil;

public class CenterWebViewDialog extends AlertDialog {
    private static final String TAG = "CenterWebViewDialog";

    private Activity mActivity;
    private String mUrl;
    private LnJsWebView mWebView;
    private ImageButton mImbClose;

    public CenterWebViewDialog(Activity activity, String url) {
        super(activity);
        this.mUrl = url;
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The layout must contain views with both IDs used in initListener, because those views
        // are used there without null checks.
        int mDialogResId = ResourcesUtil.get(mActivity).getLayout("lnfusion_center_webview");
        setContentView(mDialogResId);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setDimAmount(0.5f);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        initListener();
    }


    /**
     * 初始化控件并加载网页
     */
    private void initListener(){

        //载入WebView
        mWebView = (LnJsWebView)findViewById(ResourcesUtil.get(mActivity).getId("ln_webview_center_webview"));
        //关闭
        mImbClose = (ImageButton)findViewById(ResourcesUtil.get(mActivity).getId("imb_close_center_webview"));
        mImbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Setting a transparent color clears the page background; a view background, when the
        // layout gives one, is made fully transparent too.
        mWebView.setBackgroundColor(0); // 设置背景色
        if (mWebView.getBackground() != null) {
            mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        }

        mWebView.loadUrl(mUrl);
    }


    /**
     * Returns null until onCreate has run, which happens on the first show.
     */
    public LnJsWebView getWebView() {
        return mWebView;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // The flags change only after super.show(), so they apply to the window that show created.
        // Clearing the not-focusable flags lets the WebView receive key input, and the soft
        // keyboard is asked to appear.
        super.show();
        //允许获取焦点并弹出软键盘
        getWindow().clearFlags((WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
