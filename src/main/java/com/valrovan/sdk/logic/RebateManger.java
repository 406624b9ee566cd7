package com.valrovan.sdk.logic;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.RebateActResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.view.RebateFloatView;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * 返利活动：按角色拉取活动(/sdk/app/getRebateActV2)，开启时显示返利悬浮球，记下返利码与是否显示红包
 */
public class RebateManger {
    private static final String TAG = "RebateManger";
    private static RebateManger INSTANCE;
    private RebateFloatView mFloatView;

    public synchronized static RebateManger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RebateManger();
        }
        return INSTANCE;
    }

    /**
     * 初始化时的新人红包提示，每台设备只弹一次
     */
    public void getFakeRedBateAct(Activity activity, String appId) {
        LogUtil.Info.i(TAG, "getFakeRedBateAct " + appId);
        new RebateFloatView(activity);
    }

    public void getRebateAct(final Activity activity, GameRoleBean roleBean) {
        OkHttpAsyncTask<RebateActResponse> task = new OkHttpAsyncTask<RebateActResponse>(new IResponse<RebateActResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(RebateActResponse response) {
                FusionSdkContext.rebate_tk = response.data.getTk();
                FusionSdkContext.is_show_yf = response.data.getOpen();
                RaffleManger.getInstance().setRebateActResponse(response);
                removeRebateView(activity);
                if ("1".equals(response.data.getOpen())) {
                    showFloatView(activity, response);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                LogUtil.Info.e(TAG, "getRebateAct: " + e.getMessage());
            }
        }, RebateActResponse.class, activity, false);
        task.execute(NetMsgHandler.createRebateActRequest(roleBean));
    }

    private void showFloatView(Activity activity, RebateActResponse response) {
        RebateActResponse.Data data = response.data;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.token = activity.getWindow().getDecorView().getWindowToken();
        params.x = 0;
        params.y = AndroidUtil.getScreenPixHeight(activity) / 3;
        String url = data.getUrl() + "?access_token=" + FusionSdkContext.initResult.getAccessToken()
                + "&tk=" + data.getTk() + "&time=" + System.currentTimeMillis()
                + "&is_vertical_open=" + data.getIs_vertical_open();
        mFloatView = new RebateFloatView(activity, params, url, data.getReg_content(), data.getIs_red(), data.getTk(),
                null, data.getStyle(), data.getIs_vertical_open(), data.getFloatIcon());
        activity.getWindowManager().addView(mFloatView, params);
        mFloatView.displayRedTips("1".equals(data.getIs_red()));
        if ("1".equals(data.getRaffle_pop())) {
            RaffleManger.getInstance().showCenter(activity, data.getRaffle_url(), new RaffleManger.OnRaffleListener() {
                @Override
                public void show() {
                    if (mFloatView != null) {
                        mFloatView.setIsCanClick(false);
                    }
                }

                @Override
                public void dismiss() {
                    if (mFloatView != null) {
                        mFloatView.setIsCanClick(true);
                    }
                }
            });
        }
    }

    public void showRedBate() {
        if (mFloatView != null) {
            mFloatView.showWebView();
        }
    }

    public RebateFloatView getReBateFloatView() {
        return mFloatView;
    }

    public void removeRebateView(Activity activity) {
        if (mFloatView == null) {
            return;
        }
        try {
            activity.getWindowManager().removeViewImmediate(mFloatView);
        } catch (Exception e) {
            LogUtil.Info.e(TAG, "removeRebateView: " + e.getMessage());
        }
        mFloatView.destroy();
        mFloatView = null;
    }

    public void onConfigurationChanged() {
        if (mFloatView != null) {
            mFloatView.onConfigurationChanged();
        }
    }

    public void destroy(Activity activity) {
        removeRebateView(activity);
    }
}
