/*
 * Fetches the list of picture popups from the server and schedules each enabled entry that has an
 * image to appear after its own delay on the main thread. It also reports exposure, close and
 * click behaviour back to the server. requestPicPopup feeds showPicPopup, which posts a delayed
 * task to mHandler. That task reports exposure, dismisses any popup still showing, and builds a
 * PicPopup whose callback calls reportBehavior. init must run before a popup is scheduled because
 * mHandler is only created there, and destroy drops pending tasks and the visible popup.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.PicPopupBehaviorResponse;
import com.valrovan.sdk.dto.PicPopupResponse2;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.view.PicPopup;

import java.util.List;

/**
 * @Desc: 图片弹窗管理者
 */
public class PicPopupManager {
    private static final String TAG = "PicPopupManager";
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static PicPopupManager INSTANCE;
    /**
     * Bound to the main looper by init, so delayed popups run on the UI thread; every scheduled
     * popup and destroy use this one handler.
     */
    private Handler mHandler;
    /**
     * Only the most recently shown popup is kept; a newer one dismisses it before taking its
     * place.
     */
    private PicPopup mPicPopup;

    /**
     * Creates the instance on first call while holding the class lock, so concurrent callers get
     * the same object.
     */
    public static PicPopupManager getInstance() {
        synchronized (PicPopupManager.class) {
            if (INSTANCE == null) {
                synchronized (PicPopupManager.class) {
                    if (INSTANCE == null) {
                        INSTANCE = new PicPopupManager();
                    }
                }
            }
            return INSTANCE;
        }
    }

    private PicPopupManager() {
    }

    public void init() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 请求图片弹窗
     */
    public void requestPicPopup(Activity activity) {
        OkHttpAsyncTask<PicPopupResponse2> task = new OkHttpAsyncTask<>(new IResponse<PicPopupResponse2>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(final PicPopupResponse2 responseDTO) {
                // An entry is shown only when is_popup is 1 and pic_url is non-empty. Several
                // matching entries each get their own delayed task, so a later one replaces an
                // earlier one that is still on screen.
                List<PicPopupResponse2.Data.PicPopupInfo> picPopupList = responseDTO.data.pic_popup_list;
                for (PicPopupResponse2.Data.PicPopupInfo picPopupInfo : picPopupList) {
                    if (picPopupInfo.getIs_popup() == 1 && !TextUtils.isEmpty(picPopupInfo.getPic_url())) {
                        showPicPopup(activity, picPopupInfo);
                    }
                }
            }

            @Override
            public void onError(ValroVanFusionException error) {
                // Failures are only logged; no popup is scheduled.
                Log.d(TAG, "requestPicPopup.ValroVanFusionException:" + error.getStackTraceMsg());
            }
        }, PicPopupResponse2.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupRequest());
    }

    /**
     * 显示图片操作弹窗
     */
    private void showPicPopup(final Activity activity, final PicPopupResponse2.Data.PicPopupInfo picPopupInfo) {
        final String closeType = picPopupInfo.getPush_close_type();
        final int isJump = picPopupInfo.getIs_jump();
        final String picUrl = picPopupInfo.getPic_url();
        final String ruleId = picPopupInfo.getRule_id();
        // push_node is used as a delay in seconds; for example 5 schedules the popup 5000 ms after
        // the response arrives, and 0 shows it on the next main-loop pass.
        final int delayTimeSeconds = picPopupInfo.getPush_node();
        //设置弹框定时弹出
        mHandler.postDelayed(new Runnable() {
            // When the delay expires, exposure is reported first, then any visible popup is
            // dismissed and the new one is built and shown.
            @Override
            public void run() {
                //上报，曝光
                reportBehavior(activity, Behavior.TYPE_EXPOSURE, ruleId);
                //先销毁已有弹窗
                if (mPicPopup != null && mPicPopup.isShowing()) {
                    mPicPopup.dismiss();
                }
                //弹出弹窗
                mPicPopup = new PicPopup(activity, closeType, picUrl, new PicPopup.BehaviorCallback() {
                    @Override
                    public void close(boolean clickTodayNoPopup, boolean clickOnceCancelPopup) {
                        // Either the today-no-popup or the once-cancel choice reports the entry's
                        // own push_close_type as the behaviour code; any other close is reported
                        // as a manual close, code 3.
                        if (clickTodayNoPopup || clickOnceCancelPopup) {
                            reportBehavior(activity, closeType, ruleId);
                        } else {
                            reportBehavior(activity, Behavior.TYPE_CLOSE_POPUP, ruleId);
                        }
                    }

                    @Override
                    public void click() {
                        // Clicks do nothing unless is_jump is 1; then the entry's url is opened
                        // with an ACTION_VIEW intent.
                        if (isJump == 1) {
                            //跳转url
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(picPopupInfo.getUrl()));
                            activity.startActivity(intent);
                            // The click code is not reported again when push_close_type is itself
                            // the click code 0.
                            if (!closeType.equals(Behavior.TYPE_CLICKED)) {
                                reportBehavior(activity, Behavior.TYPE_CLICKED, ruleId);
                            }
                        }
                    }
                });
                mPicPopup.show();
            }
        }, delayTimeSeconds * 1000L);
    }

    /**
     * 上报图片弹窗操作行为
     */
    public void reportBehavior(final Activity activity, final String type, final String ruleId) {
        // Sends one behaviour report with the given type code and rule id; the outcome is only
        // logged.
        OkHttpAsyncTask<PicPopupBehaviorResponse> task = new OkHttpAsyncTask<>(new IResponse<PicPopupBehaviorResponse>() {
            @Override
            public void onStart() {
                Log.d(TAG, "reportBehavior.onStart");
            }

            @Override
            public void onComplete(final PicPopupBehaviorResponse responseDTO) {
                Log.d(TAG, "reportBehavior.onComplete");
            }

            @Override
            public void onError(ValroVanFusionException error) {
                Log.d(TAG, "reportBehavior.onError");
            }
        }, PicPopupBehaviorResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupBehaviorRequest(type, ruleId));
    }

    public void destroy() {
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so popups not yet due never
            // appear.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPicPopup != null && mPicPopup.isShowing()) {
            mPicPopup.dismiss();
        }
        // The handler is kept, so requestPicPopup can schedule popups again after destroy.
        mPicPopup = null;
    }

    /**
     * String codes sent as the behaviour type of a report.
     */
    private static class Behavior {
        /**
         * 点击跳转
         */
        public static final String TYPE_CLICKED = "0";
        /**
         * 今日不弹
         */
        public static final String TYPE_TODAY_NO = "1";
        /**
         * 本次取消
         */
        public static final String TYPE_ONCE_NO = "2";
        /**
         * 手动关闭图片弹窗
         */
        public static final String TYPE_CLOSE_POPUP = "3";
        /**
         * 曝光
         */
        public static final String TYPE_EXPOSURE = "4";
    }
}
