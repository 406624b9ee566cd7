/*
 * Shows the animation scene of the dialog queue. It parses the JSON payload into animation frames
 * plus an optional follow-up announcement, starts the animation activity with them, and when that
 * activity closes it queues the follow-up and reports the dismissal. The dismiss listener must be
 * called on both the failure path and the close path, because DialogQueueManager starts no other
 * dialog until it is.
 */
package com.valrovan.sdk.notifications.manager;

import android.app.Activity;

import com.valrovan.sdk.notifications.activity.LNNotificationsAnimationActivity;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.websocket.impl.JsonMessageParser;
import com.valrovan.sdk.notifications.websocket.response.AnimationContent;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;

import java.util.List;

public class AnimationDialogManager {

    public static AnimationDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 单例实现 - 持有者模式(线程安全)
    private static class SingletonHolder {
        private static final AnimationDialogManager INSTANCE = new AnimationDialogManager();
    }

    /**
     * 跳转到动画页面
     */
    public void show(Activity activity, String data, DialogQueueManager.OnDialogDismissListener dismissListener) {

        // 转换对象
        AnimationContent animationContent = (AnimationContent) JsonMessageParser
                .create(AnimationContent.class).parse(data);
        // 校验
        if (animationContent == null || animationContent.getAnimationData() == null) {
            // A parse failure or missing frames ends the turn at once, so the queue moves on
            // without showing anything.
            LogUtil.e("解析失败: animationContent=" + animationContent);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            return;
        }
        List<AnimationContent.AnimationData> animations = animationContent.getAnimationData();
        AnnounceContent announceContent = animationContent.getAnnounceContent();
        // 启动Activity
        LNNotificationsAnimationActivity.startActivity(activity, animations, new LNNotificationsAnimationActivity.OnActivityCloseListener() {
            @Override
            public void onActivityClosed() {
                if (announceContent != null) {
                LogUtil.i("## onActivityClosed=" + announceContent.getScene());
                // This runs before onDismiss, so the queue is still marked busy and only stores
                // the task. onDismiss then schedules the next pick after 500 ms, and priority 0
                // puts this announcement ahead of every default (-1) item.
                DialogQueueManager.getInstance().submit(announceContent, 0);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }
}
