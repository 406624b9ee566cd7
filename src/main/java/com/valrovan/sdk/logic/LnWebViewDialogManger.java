/*
 * Keeps at most one web-view dialog open and ties a SdkApiAdapter's RxUtil registration to that
 * dialog's life: the adapter is created and registered against the dialog's WebView when it shows,
 * and unregistered and dropped when it is dismissed. Showing a new dialog closes the previous one
 * first, and reRegister rebinds the bridge to a new activity while a dialog is on screen.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.valrovan.sdk.jsbridge.logic.SdkApiAdapter;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.view.LnWebViewDialog;

public class LnWebViewDialogManger {
    private static LnWebViewDialogManger INSTANCE;
    private LnWebViewDialog mLnWebViewDialog;
    private SdkApiAdapter mSdkApiAdapter;

    public static synchronized LnWebViewDialogManger getInstance() {
        if (INSTANCE == null){
            INSTANCE = new LnWebViewDialogManger();
        }
        return INSTANCE;
    }

    public void showLnWebView(final Activity activity, String url, String is_vertical_open){

        // The previous dialog is closed before a new one replaces it, so only one dialog is ever
        // tracked and its dismiss listener clears its adapter.
        if (mLnWebViewDialog != null) {
            mLnWebViewDialog.cancel();
            mLnWebViewDialog.dismiss();
            mLnWebViewDialog = null;
        }

        mLnWebViewDialog = new LnWebViewDialog(activity, url, is_vertical_open);
        mLnWebViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                RxUtil.get().unregister(mSdkApiAdapter);
                mSdkApiAdapter = null;
            }
        });
        mLnWebViewDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The adapter is built only once the dialog is shown, bound to the activity passed
                // to showLnWebView.
                mSdkApiAdapter = new SdkApiAdapter(activity);
                RxUtil.get().register(mLnWebViewDialog.getWebView(),mSdkApiAdapter);
            }
        });
        mLnWebViewDialog.show();
    }

    public LnWebViewDialog getmLnWebViewDialog(){
        return mLnWebViewDialog;
    }

    public void dismissLnWebView(){
        if (mLnWebViewDialog != null) {
            mLnWebViewDialog.cancel();
            mLnWebViewDialog.dismiss();
            mLnWebViewDialog = null;
        }
    }

    public void reRegister(Activity activity) {
        // Does nothing unless a dialog exists and is currently showing.
        if (mLnWebViewDialog != null && mLnWebViewDialog.isShowing()){
            mSdkApiAdapter = new SdkApiAdapter(activity);
            // Clears every RxUtil registration, not only this adapter's, before registering the
            // new adapter with the same WebView.
            RxUtil.get().unregisterAll();
            RxUtil.get().register(mLnWebViewDialog.getWebView(),mSdkApiAdapter);
        }
    }
}
