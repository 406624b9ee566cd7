/*
 * Shows a web page in a side or bottom panel dialog whose size depends on orientation. It adds a
 * progress bar, a retry view for failed loads, and tap-outside closing that pauses while the soft
 * keyboard is open. The constructor hides the system bars. onCreate inflates the layout and calls
 * any DialogViewListener, then initDialog sizes the window, wires the views and clients, and loads
 * the URL. The two nested clients drive the progress bar, route links and show the error view.
 */
package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.filechoose.ReWebChromeClient;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.ViewUtils;

public class LnWebViewDialog extends AlertDialog {
    private static final String TAG = "LnWebViewDialog";

    private Activity mActivity;
    private String mUrl;
    /**
     * Only the value "1" selects the full-height portrait panel; any other value gives half
     * height.
     */
    private String mIs_vertical_open;

    private LnJsWebView mJsWebview;
    private ProgressBar mProgressBar;

    private LinearLayout mErrorLayout;
    private TextView mRetryText;
    private View mRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;
    /**
     * Mirrors the outside-cancel setting, because onTouchEvent decides on outside taps itself
     * instead of leaving that to the base dialog.
     */
    private boolean mCanceledOnTouchOutside;

    //Dialog回调接口
    private DialogViewListener mDialogListener;

    public LnWebViewDialog(Activity activity, String url, String is_vertical_open) {
        super(activity);

        this.mUrl = url;
        this.mActivity = activity;
        this.mIs_vertical_open = is_vertical_open;

        // 隐藏虚拟按键
        ViewUtils.HideSystemUi(getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (android.os.Build.VERSION.SDK_INT > 23) {
            super.onCreate(savedInstanceState);
        }

        // Resolves the layout through ResourcesUtil.get() without a context, so if no instance
        // exists yet it is built from FusionSdkContext.initContext.
        View view = LayoutInflater.from(mActivity).inflate(ResourcesUtil.get().getLayout("lnfusion_webview"), null);

        setContentView(view);

        // The listener runs after the content view is set but before initDialog looks up views and
        // loads the URL. setDialogViewListener must therefore be called before the first show.
        if (mDialogListener != null){
            mDialogListener.bindViewListener(this);
        }

        // 初始化Dialog
        initDialog();

        Log.i(TAG,mUrl);
    }

    public LnWebViewDialog setCancel(boolean flag) {
        setCanceledOnTouchOutside(flag);
        return this;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    /**
     * 给弹框设置Listener
     * @param listener 接口实现类
     */
    public LnWebViewDialog setDialogViewListener(DialogViewListener listener){
        mDialogListener = listener;
        return this;
    }

    /**
     * Must run after setContentView, since it looks up views in the inflated layout. Clearing
     * FLAG_DIM_BEHIND after setting the dim amount leaves the area behind the dialog undimmed.
     */
    private void initDialog(){
        //设置遮罩层透明度
        getWindow().setDimAmount(0.5f);
        //设置点击非内容区域消失
        setCanceledOnTouchOutside(true);
        //取消背景变暗
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //设置窗口属性
        WindowManager.LayoutParams attributes = getWindow().getAttributes();

        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        //设置横屏显示与竖屏显示，以及弹窗大小
        int ori = mActivity.getResources().getConfiguration().orientation;
        // Landscape pins a full-height panel to the top left at 52% of the screen width; a 2400 px
        // wide screen gives 1248 px. Portrait pins a 90% wide panel to the bottom left, at full or
        // half height. Any other orientation keeps the window's default size and gravity.
        if (ori==Configuration.ORIENTATION_LANDSCAPE) {
            attributes.gravity = Gravity.START|Gravity.TOP;
            attributes.width = (int) (AndroidUtil.getScreenPixWidth(mActivity)*0.52);
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        }else  if (ori==Configuration.ORIENTATION_PORTRAIT) {
            if(mIs_vertical_open.equals("1")){
                //竖屏全高
                attributes.gravity = Gravity.START|Gravity.BOTTOM;
                attributes.width = (int) (AndroidUtil.getScreenPixWidth(mActivity)*0.9);
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            }else{
                //竖屏半高
                attributes.gravity = Gravity.START|Gravity.BOTTOM;
                attributes.width = (int) (AndroidUtil.getScreenPixWidth(mActivity)*0.9);
                attributes.height = (int) (AndroidUtil.getScreenPixHeight(mActivity)*0.5);
            }
        }
        //系统栏低调模式
        if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.HONEYCOMB) {
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        //取得WebView的实例

        mJsWebview = (LnJsWebView)findViewById(ResourcesUtil.get().getId("ln_webview_webview"));
        mProgressBar = (ProgressBar)findViewById(ResourcesUtil.get().getId("ln_webview_progress"));
        final ImageView close = (ImageView)findViewById(ResourcesUtil.get().getId("ln_webview_img_close"));
        LinearLayout closeLayout = (LinearLayout)findViewById(ResourcesUtil.get().getId("layout_webview_img_close"));
        mRetryText = (TextView)findViewById(ResourcesUtil.get().getId("ln_webview_retry_connect_tv"));
        mErrorLayout = (LinearLayout)findViewById(ResourcesUtil.get().getId("ln_webview_error_ly"));


        mRetryText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Retry hides the error view and reloads the page the WebView is on now, which may differ
        // from the initial URL.
        mRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏错误布局
                hideError();
                //重新加载
                mJsWebview.reload();
            }
        });

        mJsWebview.setWebChromeClient(new LnWebChromeClient(RxUtil.get().getChooseManager()));
        mJsWebview.setWebViewClient(new LnWebViewClient());

        mJsWebview.loadUrl(mUrl);

        // The keyboard check measures the host activity's content view. The listener is only built
        // here and is attached between onStart and onStop.
        mRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        //监听键盘弹出
        mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // While the keyboard is up, outside taps do not cancel, so tapping elsewhere to
                // close the keyboard does not also close the dialog.
                if (isKeyboardShown(mRootView)) {
                    setCanceledOnTouchOutside(false);
                } else {
                    setCanceledOnTouchOutside(true);
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mKeyboardListener != null) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mKeyboardListener != null) {
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardListener);
        }
    }

    public LnJsWebView getWebView() {
        return mJsWebview;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View view = getWindow().getDecorView();
        // Only touches outside the decor view's bounds close the dialog, and the event is then
        // reported as consumed. Other touches return false.
        if (mCanceledOnTouchOutside && isShowing() && shouldCloseOnTouch(event, view)) {
            cancel();
            dismiss();
            return true;
        }
        return false;
    }

    private boolean shouldCloseOnTouch(MotionEvent event, View view) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // A point with x or y of exactly 0 counts as outside, as does any point past the width or
        // height; x = 1100 on a 1080 px wide view is outside.
        return (x <= 0
                || y <= 0
                || x > view.getWidth()
                || y > view.getHeight());
    }

    /**
     * Treats the keyboard as shown when the visible frame ends more than 100 dp above the bottom
     * of the root view. At density 3 that means a gap of over 300 px.
     */
    private static boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    @Override
    public void show() {
        // Runs after super.show() so the flags reach the created window. Clearing the
        // not-focusable flags lets inputs on the page take focus and open the soft keyboard.
        super.show();
        //允许获取焦点并弹出软键盘
        getWindow().clearFlags((WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Sends progress to the progress bar and hides the bar at 100. The callback passed to the base
     * client comes from RxUtil's choose manager.
     */
    class LnWebChromeClient extends ReWebChromeClient
    {
        public LnWebChromeClient(WebChromeClientCallBack webChromeClientCallBack)
        {
            super(webChromeClientCallBack);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            if(mProgressBar!=null){
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class LnWebViewClient extends WebViewClient {

        /**
         * Always returns true, so the WebView never loads a link on its own. One fixed address
         * opens in an outside app. Any URL not starting with http (which also covers https) goes
         * to an ACTION_VIEW intent, and all others load in this view. A failure to start an
         * activity, such as no app for the scheme, is caught and logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, url);
            if ("https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1?custom_channel=hongbao".equals(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    mActivity.startActivity(intent);
                    Log.i(TAG, "客服-" + url);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (!url.startsWith("http") && !url.startsWith("https")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                Log.i(TAG, "非http-" + url);
                try {
                    mActivity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                view.loadUrl(url);
                Log.i(TAG, url);
            }
            return true;
        }

        /**
         * Shows the toast and the error view only for host lookup, connect and timeout errors, and
         * only while the WebView's current URL equals the initial one.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if ((errorCode == ERROR_HOST_LOOKUP ||
                    errorCode == ERROR_CONNECT ||
                    errorCode == ERROR_TIMEOUT )
                    && view.getUrl().equals(mUrl)) {
                // 在这里显示自定义错误页
                Toast.makeText(mActivity, "加载网页失败 " + errorCode + ",请重试", Toast.LENGTH_SHORT).show();
                showError();
            }

        }

        /**
         * Shows the error view for main-frame HTTP statuses of 400 or more, such as 404, only on
         * API 21 and above and only while the current URL is the initial one. Failures of
         * subresources are ignored.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // 仅当前页面为初始地址时显示错误页
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame() && errorResponse.getStatusCode() >= 400) {
                if (view.getUrl().equals(mUrl)) {
                    // 在这里显示自定义错误页
                    showError();
                }
            }
        }
    }

    private void showError() {
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideError() {
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(View.GONE);
        }
    }
    public interface LnWebListener {
        void close();
    }

    /**
     * Called from onCreate with this dialog after its content view is set, so implementations can
     * reach views by ID.
     */
    public interface DialogViewListener {
        //接口回调
        void bindViewListener(LnWebViewDialog dialog);
    }
}
