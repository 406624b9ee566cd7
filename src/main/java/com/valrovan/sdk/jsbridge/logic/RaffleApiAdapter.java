/*
 * Raffle center actions callable from JavaScript: RxUtil picks a method here by its name among
 * those marked ValroVanJavascriptInterface and invokes it reflectively.
 */
package com.valrovan.sdk.jsbridge.logic;

import android.app.Activity;

import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.logic.RaffleManger;

public class RaffleApiAdapter {
    protected static final String TAG = "js.method";
    protected Activity mActivity;

    public RaffleApiAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     *关闭抽奖中心h5
     *@return 无。
     */
    @ValroVanJavascriptInterface
    public void closeRaffle() {
        RaffleManger.getInstance().dismissCenter();
    }


    @ValroVanJavascriptInterface
    public void openLnWebView(){
        RaffleManger.getInstance().dismissCenter();

        // The center is dismissed even without an activity; the rebate jump needs one and is
        // posted to the UI thread because bridge calls may arrive on another thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RaffleManger.getInstance().jumpToRebate(mActivity);
                }
            }); //h5界面在ui线程运行
        }
    }
}
