/*
 * Fetches one picture popup description and, if it is enabled and has an image, shows a
 * PicPopupDialog after a server-given delay. It also reports exposure, close and jump behaviour.
 * register must run first to create the handler, getPicInfo schedules the dialog, and
 * unRegisterOrStop cancels a dialog that has not appeared yet. The mJumped flag is shared between
 * the dialog's jump and close callbacks and decides what a close reports.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.PicPopupBehaviorResponse;
import com.valrovan.sdk.dto.PicPopupResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.view.PicPopupDialog;

/**
 * @Desc: 图片弹窗管理者
 */
public class PicPopupManger {
    private static final String TAG = "PicPopupManger";
    private static PicPopupManger mInstance;
    /**
     * Set when the user jumps from the dialog and cleared on the next close, so a close after a
     * jump does not also report a manual close.
     */
    private boolean mJumped;
    private Handler mHandler;

    /**
     * Creates the instance lazily on first call, without any locking.
     */
    public static PicPopupManger getInstance() {
        if (mInstance == null) {
            mInstance = new PicPopupManger();
        }
        return mInstance;
    }

    /**
     * 注册
     */
    public void register() {
        // Handler() with no looper binds to the calling thread's looper, so register has to be
        // called from a thread that has one, typically the main thread.
        mHandler = new Handler();
    }

    /**
     * 请求图片弹窗信息
     */
    @Deprecated
    public void getPicInfo(final Activity activity, final ShowCallback showCallback) {
        OkHttpAsyncTask<PicPopupResponse> task = new OkHttpAsyncTask<>(new IResponse<PicPopupResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(final PicPopupResponse responseDTO) {
                Log.d(TAG, "getPicInfo.onComplete");
                // Nothing is scheduled unless is_popup is 1, pic_url is non-empty and register has
                // already created the handler.
                if (responseDTO.data.getIs_popup() == 1 && !responseDTO.data.getPic_url().isEmpty()) {
                    if (mHandler != null) {
                        // The delay is push_node seconds times 1000; for example 3 gives 3000 ms.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //显示图片弹窗
                                reportBehavior(activity, "4", responseDTO.data.getRule_id());
                                // Exposure is reported with code 4, the same string
                                // PicPopupManager uses for exposure, before the dialog is built.
                                new PicPopupDialog(activity, responseDTO, new PicPopupDialog.BehaviorCallback() {
                                    @Override
                                    public void close(String type, String ruleId, boolean clickTodayNoPopup) {
                                        // After a jump, only a today-no-popup choice is reported
                                        // and the flag is reset. Without a jump, a plain close is
                                        // reported as 3, the manual close code.
                                        if (mJumped) {
                                            if (clickTodayNoPopup) {
                                                reportBehavior(activity, type, ruleId);
                                            }
                                            mJumped = false;
                                        } else {
                                            //上报行为
                                            if (clickTodayNoPopup) {
                                                reportBehavior(activity, type, ruleId);
                                            } else {
                                                reportBehavior(activity, "3", ruleId);
                                            }
                                        }
                                    }

                                    @Override
                                    public void jump(String type, String ruleId) {
                                        // Marks the jump so the following close skips the manual
                                        // close report; the jump itself is reported as 0.
                                        mJumped = true;
                                        reportBehavior(activity, "0", ruleId);
                                    }
                                }).show();
                            }
                        }, responseDTO.data.getPush_node() * 1000);
                        Log.d("pipa", "延迟:" + (responseDTO.data.getPush_node() * 1000));
                    }
                }
            }

            @Override
            public void onError(ValroVanFusionException error) {
                Log.d(TAG, "getPicInfo.onError");
            }
        }, PicPopupResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupRequest());
    }

    /**
     * 上报图片弹窗操作行为
     */
    public void reportBehavior(final Activity activity, final String type, final String ruleId) {
        // Sends one behaviour report; only errors are logged.
        OkHttpAsyncTask<PicPopupBehaviorResponse> task = new OkHttpAsyncTask<>(new IResponse<PicPopupBehaviorResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(final PicPopupBehaviorResponse responseDTO) {
            }

            @Override
            public void onError(ValroVanFusionException error) {
                Log.d(TAG, "reportBehavior.onError");
            }
        }, PicPopupBehaviorResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupBehaviorRequest(type, ruleId));
    }

    /**
     * Removes pending delayed dialogs; a dialog already on screen stays open.
     */
    public void unRegisterOrStop() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface ShowCallback {
        void close();
    }
}
