/*
 * Hosts a payment page in the base activity's WebView and reports the outcome through
 * CallbackHelper when the activity finishes. startPay packs the page URL, a script URL, the amount
 * and the display cutout height into the intent, and onCreate reads them back. The WebViewClient
 * keeps http(s) links inside the WebView, hands other schemes to external apps, and injects the
 * script after each page load. The JavaScript-exposed payStatus and payCallback write payState,
 * and finish() turns that state into a success or failure callback. A KeyBoardListener resizes the
 * content view while the soft keyboard is open and is released in onDestroy.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.CloudUtils;
import com.valrovan.official.util.MsgManager;
import com.valrovan.official.util.ScreenUtils;
import com.valrovan.official.vo.PayResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class PyWebViewActivity extends BaseWebViewActivity implements WebViewJS.Pay, MsgManager.ICallback {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HACK_JS = "hackjs";
    public static final String EXTRA_PAY_MONEY = "pay_money";
    public static final String CUTOUT_HEIGHT = "cutout_height";

    private String mHackJs;
    private String mUrl;
    private long mAmount;
    /**
     * Set when an http(s) link is loaded inside the WebView; while set, Back reloads mUrl instead
     * of closing the screen.
     */
    private boolean isChange = false;
    /**
     * Set when a loaded link starts with the coin API prefix checked below; while set,
     * STATE_WX_NOT_INSTALL only shows the toast and leaves the activity open with no callback.
     */
    private boolean isNiuBi = false;
    private KeyBoardListener mKeyBoardListener;

    /**
     * Starts as STATE_CANCEL, so finishing before the page reports anything sends the -102 cancel
     * callback. Any value other than the named constants, including STATE_FAIL or a page status
     * code, reaches the generic failure branch and is passed on as the error code.
     */
    private int payState = STATE_CANCEL;

    /**
     * 支付成功回调
     */
    private static final int STATE_OK = 0;
    private static final int STATE_FAIL = 1;
    /**
     * 取消支付
     */
    private static final int STATE_CANCEL = -10;
    /**
     * 微信未安装通知
     */
    private static final int STATE_WX_NOT_INSTALL = -11;

    /**
     * The context is cast to Activity to read the cutout height, so a non-Activity context throws
     * ClassCastException here.
     */
    public static void startPay(Context context, String url, String hackjs, long amount) {
        Intent intent = new Intent(context, PyWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HACK_JS, hackjs);
        intent.putExtra(EXTRA_PAY_MONEY, amount);
        intent.putExtra(CUTOUT_HEIGHT, ScreenUtils.getCutoutHeight((Activity) context));
        context.startActivity(intent);
    }

    private static final String TAG = "PyWebViewActivity";

    /**
     * Shrinks the activity's first content child to the visible window height while the soft
     * keyboard is shown and restores full height when it hides, driven by global layout events.
     */
    public static class KeyBoardListener {

        private Activity activity;
        private View mChildOfContent;
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;
        private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

        /**
         * Holds the most recently created listener; release() clears it only if it still points at
         * the releasing instance.
         */
        private static KeyBoardListener keyBoardListener;

        /**
         * Always builds a new listener and overwrites the static one; it never reuses an earlier
         * instance.
         */
        public static KeyBoardListener getInstance(Activity activity) {
            keyBoardListener = new KeyBoardListener(activity);
            return keyBoardListener;
        }

        public KeyBoardListener(Activity activity) {
            this.activity = activity;
        }

        /**
         * Requires android.R.id.content to have a child already, since getChildAt(0) would return
         * null otherwise; the cast also assumes that child's layout params are FrameLayout ones.
         */
        public void init() {
            FrameLayout content = (FrameLayout) this.activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            };
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        /**
         * Example: root height 2000 and visible height 1200 give a difference of 800, which is
         * over 500 (a quarter), so the height becomes 1200. Visible height 1900 gives 100, so the
         * height goes back to 2000. usableHeightPrevious starts at 0, so the first layout always
         * resizes once.
         */
        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        /**
         * The visible display frame leaves out the area covered by the keyboard and system bars,
         * so this height drops while the keyboard is open.
         */
        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }

        /**
         * Detaches the layout listener so the view tree no longer calls into this object once the
         * activity is destroyed.
         */
        private void release() {
            if (mChildOfContent != null && mLayoutListener != null) {
                mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
            mLayoutListener = null;
            if (keyBoardListener == this) {
                keyBoardListener = null;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyBoardListener = KeyBoardListener.getInstance(this);
        mKeyBoardListener.init();
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        Log.e(TAG, "onCreate-murl-" + mUrl);
        mHackJs = getIntent().getStringExtra(EXTRA_HACK_JS);
        Log.i(TAG, mHackJs);
        // Defaults to 0 when the extra is absent; the amount is only used in the success result.
        mAmount = getIntent().getLongExtra(EXTRA_PAY_MONEY, 0);
        setCanGoBack(true);

        // URLs are handled in a fixed order: cloud-phone Alipay check, then http(s), then the
        // cloud-phone block on other schemes, then an external intent. Every branch returns true,
        // so the WebView loads nothing by itself and http(s) pages load only through the explicit
        // loadUrl.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "1111-" + url);

                if (CloudUtils.isCloudPhone()) {
                    Log.e(TAG, "{\"action\":\"game_pay\", \"type\": 1, \"url\": \"\", \"ext\":\"Alipay ：Ready to pay\"}");
                }
                // On a cloud phone, URLs containing the Alipay openapi host are only logged as a
                // game_pay event and are never loaded.
                if (CloudUtils.isCloudPhone() && url.indexOf("https://openapi.alipay.com") != -1) {
                    Log.e(TAG, "url存在https://openapi.alipay.com，视为支付宝url发送");
                    Log.e(TAG, "{\"action\":\"game_pay\", type: 2, url: \"" + url + "\", ext:\"\"}");
                    return true;
                }

                // The second check has no colon, so any URL beginning with "https" matches, not
                // just "https:".
                if (url.startsWith("http:") || url.startsWith("https")) {
                    Log.i(TAG, "view.loadUrl(url);");
                    if (url.startsWith("https://coin-api.example")) {
                        Log.i(TAG, "判读为牛币链接-wx支付不关闭");
                        isNiuBi = true;
                    } else {
                        Log.i(TAG, "判读为非牛币链接-wx支付需关闭");
                    }
                    isChange = true;
                    view.loadUrl(url);

                    return true;
                }

                if (CloudUtils.isCloudPhone()) {
                    if (url.startsWith("weixin://")) {
                        Log.e("PyWebViewActivity:", "{\"action\":\"game_pay\", type: 1, url: \"" + url + "\", ext:\"\"}");
                    }
                    return true;
                }
                Log.i(TAG, "Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)");
                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                Log.e(TAG, "url-" + url);
                if (isIntentExisting(PyWebViewActivity.this, intent)) {
                    Log.e(TAG, "" + isIntentExisting(PyWebViewActivity.this, intent));
                    startActivity(intent);
                } else {
                    if (url.startsWith("weixin://")) {
                        payState = STATE_WX_NOT_INSTALL;
                        finish();
                    }
                    Log.e(TAG, "wx-murl-" + mUrl);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including pages loaded through the override
                // above, so the script tag pointing at mHackJs is appended to each page's head.
                final String script = "var script = document.createElement('script');" +
                        "script.type = 'text/javascript';" +
                        "script.src  = '" + mHackJs + "';" +
                        "document.getElementsByTagName('head')[0].appendChild(script);";
                mWebView.loadUrl("javascript:" + script);
                Log.i(TAG, "javascript:" + script);
            }
        });
        mWebView.loadUrl(mUrl);
        setProgressEnable(false);

        setTitle(string("ln4_py_title"));
        RelativeLayout mLayout = (RelativeLayout) findViewById(id("ln4_webview_title_layout"));

        // Both asset files load into one Properties object, so keys in the second replace those in
        // the first. If opening or reading either one throws, the rest is skipped and the defaults
        // below apply.
        Properties prop = new Properties();
        try {
            InputStream in = getAssets().open("channel.properties");
            prop.load(in);
            in.close();
            InputStream inv = getAssets().open("ln_version.properties");
            prop.load(inv);
            inv.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Defaults to "true", so the cutout margin is applied unless a loaded file sets some other
        // value.
        String isNeedFull = prop.getProperty("isNeedFull", "true");
        Log.e(TAG, "获取全面屏适配参数-isNeedFull-" + isNeedFull.equals("true"));
        if (isNeedFull.equals("true")) {
            ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) mLayout.getLayoutParams();
            // Pushes the title bar below the display cutout, using the height measured in
            // startPay, or 0 if the extra is missing.
            mMarginLayoutParams.topMargin = getIntent().getIntExtra(CUTOUT_HEIGHT, 0);
            Log.d(TAG, "cutoutHeight:" + mMarginLayoutParams.topMargin);
            mLayout.setLayoutParams(mMarginLayoutParams);
        }else {
            Log.e(TAG, "当前项目不需要添加全面屏的处理");
        }
    }


    /**
     * Maps payState to a callback: STATE_OK reports success with mAmount, STATE_CANCEL reports
     * -102, and STATE_WX_NOT_INSTALL reports -106 unless isNiuBi is set. In that case the activity
     * is not closed. Any other state is reported with the state itself as the code.
     */
    @Override
    public void finish() {
        if (payState == STATE_OK) {
            PayResult payResult = new PayResult();
            payResult.setAmount(mAmount);
            CallbackHelper.onChargeSuccess(payResult);
            super.finish();
        } else if (payState == STATE_CANCEL) {
            CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
            super.finish();
        } else if (payState == STATE_WX_NOT_INSTALL) {
            Toast.makeText(this, string("ln4_py_wx_not_install"), Toast.LENGTH_SHORT).show();
            if (!isNiuBi) {
                CallbackHelper.onChargeFailure(-106, string("ln4_py_wx_not_install"));
                super.finish();
            }
        } else {
            CallbackHelper.onChargeFailure(payState, string("ln4_py_fail"));
            super.finish();
        }
    }

    /**
     * After an in-WebView http(s) navigation, Back returns to the start URL and clears both flags.
     * Otherwise it finishes, which reports according to the current payState.
     */
    @Override
    public void onBackPressed() {
        if (isChange) {
            mWebView.loadUrl(mUrl);
            isChange = false;
            isNiuBi = false;
            Log.e(TAG, "onBackPressed-murl-" + mUrl);
        } else {
            Log.e(TAG, "canGoBack---" + canGoBack());
            finish();
        }
    }

    /**
     * Returns true when at least one installed activity can handle the intent.
     */
    private boolean isIntentExisting(Context context, Intent intent) {
        PackageManager packageManager = this.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    @Override
    @JavascriptInterface
    public void payCallback(final int state) {
        // JavaScript interface methods are called on a WebView thread, so the state change and
        // finish() are posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                payState = state;
                finish();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void payStatus(int statusCode) {
        // Only records the status; the result is reported when finish() runs later, for example
        // from Back.
        payState = statusCode;
    }

    @Override
    @JavascriptInterface
    public void openUrl(String url) {
        try {
            // A scheme with no handler is logged instead of crashing the page call.
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openUrl no activity for " + url);
        }
    }

    /**
     * The MsgManager.ICallback methods are empty here.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onMessageReceived(String message) {

    }

    @Override
    protected void onDestroy() {
        // Null-checked because onDestroy can run even when onCreate did not get as far as creating
        // the listener.
        if (mKeyBoardListener != null) {
            mKeyBoardListener.release();
        }
        super.onDestroy();
    }
}
