/*
 * Shows raffle pages in a centred web dialog and connects a RaffleApiAdapter to its WebView while
 * it is visible. It also opens the rebate page from a stored rebate activity response. showCenter
 * keeps a single dialog and listener, dismissCenter closes the dialog, and jumpToRebate closes it
 * before opening the rebate web view.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.dto.RebateActResponse;
import com.valrovan.sdk.jsbridge.logic.RaffleApiAdapter;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.view.CenterWebViewDialog;

/**
 * @Desc: 抽奖管理者
 */
public class RaffleManger {

    private static RaffleManger INSTANCE;

    /**
     * Set by setRebateActResponse; jumpToRebate opens nothing while it is null.
     */
    private RebateActResponse mRebateActResponse;
    private RaffleApiAdapter mRaffleApiAdapter;
    private CenterWebViewDialog mCenterWebViewDialog;
    /**
     * Most recent listener from showCenter; it is told when the dialog shows and dismisses.
     */
    private OnRaffleListener mOnRaffleListener;

    public synchronized static RaffleManger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RaffleManger();
        }
        return INSTANCE;
    }

    public void setRebateActResponse(RebateActResponse response) {
        this.mRebateActResponse = response;
    }

    /**
     * 中心弹窗抽奖
     */
    public void showCenter(Activity activity, String url, OnRaffleListener onRaffleListener) {
        this.mOnRaffleListener = onRaffleListener;

        // Only one dialog is kept: a previous one is closed before the new one is created.
        if (mCenterWebViewDialog != null) {
            mCenterWebViewDialog.cancel();
            mCenterWebViewDialog.dismiss();
            mCenterWebViewDialog = null;
        }

        mCenterWebViewDialog = new CenterWebViewDialog(activity, url);
        mCenterWebViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mOnRaffleListener != null) {
                    mOnRaffleListener.dismiss();
                }
                // Unregisters whatever adapter the field holds when the dialog goes away, ending
                // the WebView bridge.
                RxUtil.get().unregister(mRaffleApiAdapter);
            }
        });
        mCenterWebViewDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mOnRaffleListener != null) {
                    mOnRaffleListener.show();
                }
                // Registration waits until the dialog is shown, so the WebView is attached to the
                // adapter only while visible.
                RxUtil.get().register(mCenterWebViewDialog.getWebView(), mRaffleApiAdapter);
            }
        });
        // Created before show, so the show listener registers this new adapter.
        mRaffleApiAdapter = new RaffleApiAdapter(activity);
        mCenterWebViewDialog.show();
    }

    public void dismissCenter() {
        if (mCenterWebViewDialog != null) {
            boolean wasShowing = mCenterWebViewDialog.isShowing();
            mCenterWebViewDialog.cancel();
            mCenterWebViewDialog.dismiss();
            mCenterWebViewDialog = null;
            // A dialog that was not showing fires no dismiss listener, so the listener is told
            // directly here; a showing one reaches it through the dismiss listener.
            if (!wasShowing && mOnRaffleListener != null) {
                mOnRaffleListener.dismiss();
            }
        }

    }

    /**
     * 跳转到返利界面
     */
    public void jumpToRebate(Activity activity) {
        dismissCenter();
        if (mRebateActResponse != null) {
            // Appends the access token, tk, the current time in milliseconds and is_vertical_open
            // to the rebate URL as query parameters.
            final String url = mRebateActResponse.data.getUrl() + "?access_token=" + FusionSdkContext.initResult.getAccessToken()
                    + "&tk=" + mRebateActResponse.data.getTk() + "&time=" + System.currentTimeMillis()
                    + "&is_vertical_open=" + mRebateActResponse.data.getIs_vertical_open();
            LnWebViewDialogManger.getInstance().showLnWebView(activity, url, mRebateActResponse.data.getIs_vertical_open());
        }
    }

    public interface OnRaffleListener {
        void show();

        void dismiss();
    }
}
