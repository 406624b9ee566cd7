/*
 * Forwards WebView file chooser requests and JavaScript alerts to a WebChromeClientCallBack such
 * as ChooseFileManager. It also logs page progress and the accepted types of each chooser. Confirm
 * dialogs keep the default behaviour.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ReWebChromeClient extends WebChromeClient {
    private static final String TAG = ReWebChromeClient.class.getSimpleName();

    public interface WebChromeClientCallBack {
        void onJsAlert(String message);

        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }

    /**
     * Must be non-null, because each forwarded call uses it without a check.
     */
    private final WebChromeClientCallBack mWebChromeClientCallBack;

    public ReWebChromeClient(WebChromeClientCallBack webChromeClientCallBack) {
        this.mWebChromeClientCallBack = webChromeClientCallBack;
    }

    public void onProgressChanged(WebView webView, int progress) {
        Log.i(TAG, "newProgress: " + progress);
        super.onProgressChanged(webView, progress);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        mWebChromeClientCallBack.openFileChooserCallBack(uploadFile, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        mWebChromeClientCallBack.openFileChooserCallBack(uploadFile, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        mWebChromeClientCallBack.openFileChooserCallBack(uploadFile, acceptType);
    }

    /**
     * The callback's return value goes straight back to WebView; true means the app will answer
     * filePathCallback itself.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.i(TAG, "onShowFileChooser");

        String[] acceptType = fileChooserParams.getAcceptTypes();
        Log.i(TAG, "size: " + acceptType.length);
        for (String type : acceptType) {
            Log.i(TAG, "type: " + type);
        }

        return mWebChromeClientCallBack.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
    }


    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        Log.i(TAG, "onJsAlert");
        // Cancelling first lets the page's alert call return at once. Returning true stops WebView
        // from showing its own dialog, so the message reaches only the callback.
        jsResult.cancel();
        mWebChromeClientCallBack.onJsAlert(message);
        return true;
    }

    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        Log.i(TAG, "onJsConfirm");
        return super.onJsConfirm(webView, url, message, jsResult);
    }
}
