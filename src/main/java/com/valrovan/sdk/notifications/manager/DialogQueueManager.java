/*
 * Shows announcement dialogs one at a time. submit adds a task and tries to start one; processNext
 * picks the next task and hands its content to the manager for its scene, passing one shared
 * dismiss listener. When a dialog reports dismissal, the busy flag is cleared and the next pick is
 * scheduled 500 ms later on the main looper. The busy flag and a lock on this instance keep two
 * dialogs from starting at once.
 */
package com.valrovan.sdk.notifications.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.websocket.WebSocketManager;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tasks leave the queue when picked, so the dialog on screen is never in it.
 */
public class DialogQueueManager {
    private static final String TAG = "DialogQueueManager";

    // 单例实例
    private static final DialogQueueManager INSTANCE = new DialogQueueManager();

    // 对话框任务队列
    private Queue<QueuedDialogTask> dialogQueue;
    // 当前对话框状态标志
    private final AtomicBoolean isProcessing = new AtomicBoolean(false);
    // 关闭监听器
    private final OnDialogDismissListener dismissListener = new OnDialogDismissListener() {
        @Override
        public void onDismiss() {
            handleDismiss();
        }
    };
    // 用于延迟处理的Handler
    private Handler handler;

    /**
     * 对话框关闭监听器接口
     */
    public interface OnDialogDismissListener {
        void onDismiss();
    }

    /**
     * 队列中的对话框任务类
     */
    private static class QueuedDialogTask {
        final AnnounceContent announceContent;
        /**
         * Default -1 means first-in first-out; non-negative values compete, and the lowest wins.
         */
        final int priority;

        QueuedDialogTask(AnnounceContent content) {
            this(content, -1);
        }

        QueuedDialogTask(AnnounceContent content, int priority) {
            this.announceContent = content;
            this.priority = priority;
        }
    }

    /**
     * 私有构造函数，初始化队列
     */
    private DialogQueueManager() {
        dialogQueue = new ConcurrentLinkedQueue<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取单例实例
     * @return DialogQueueManager实例
     */
    public static DialogQueueManager getInstance() {
        return INSTANCE;
    }

    /**
     * 将对话框任务添加到队列
     * @param announceContent 对话框内容
     */
    public void submit(AnnounceContent announceContent) {
        submit(announceContent, -1);
    }

    /**
     * 将对话框任务添加到队列
     * @param announceContent 对话框内容
     * @param priority 优先级，-1表示顺序执行
     */
    public void submit(AnnounceContent announceContent, int priority) {
        if (announceContent == null) {
            return;
        }

        // The lock makes offer-then-pick atomic against other submits; if a dialog is showing,
        // processNext returns at once and the task waits.
        synchronized (this) {
            dialogQueue.offer(new QueuedDialogTask(announceContent, priority));
            processNext();
        }
    }

    /**
     * 处理下一个队列中的对话框
     */
    private void processNext() {
        // Unlocked fast path; the flag is checked again under the lock because another thread may
        // set it in between.
        if (isProcessing.get()) {
            return;
        }

        synchronized (this) {
            if (isProcessing.get() || dialogQueue.isEmpty()) {
                return;
            }

            // 查找优先级最高的任务（如果有指定优先级）
            QueuedDialogTask nextTask = null;

            // Example: queued [A -1, B 2, C 0, D 0] picks C, the lowest priority and, because the
            // comparison is strict, the first of equal ones. With no non-negative priorities the
            // oldest task is polled.
            ConcurrentLinkedQueue<QueuedDialogTask> queueCopy = new ConcurrentLinkedQueue<>(dialogQueue);
            for (QueuedDialogTask task : queueCopy) {
                if (task.priority >= 0) {
                    if (nextTask == null || task.priority < nextTask.priority) {
                        nextTask = task;
                    }
                }
            }

            if (nextTask != null) {
                dialogQueue.remove(nextTask);
            } else {
                nextTask = dialogQueue.poll();
            }

            if (nextTask != null) {
                isProcessing.set(true);
                // Runs while the lock is held, so each scene manager's show is called under it.
                showAlertDialog(nextTask.announceContent);
            }
        }
    }

    /**
     * 显示对话框
     */
    private void showAlertDialog(AnnounceContent announceContent) {
        Activity activity = WebSocketManager.getInstance().getActivity();
        // The task is dropped and the next is tried at once, so while no activity is available
        // every queued task is discarded in turn until the queue is empty.
        if (activity == null) {
            LogUtil.e("Activity is null, cannot show dialog");
            isProcessing.set(false);
            processNext();
            return;
        }

        // 根据对话框场景显示不同的对话框
        String scene = announceContent.getScene();
        String data = announceContent.getData();
        if ("proto".equals(scene)) {
            LogUtil.i("Native dialog." + "action:" + announceContent.getAction());
            NativeDialogManager.getInstance().show(activity, announceContent.getAction(), data, dismissListener);
        } else if ("webview".equals(announceContent.getScene())) {
            LogUtil.i("Webview dialog.action:" + announceContent.getAction());
            WebViewDialogManager.getInstance().show(activity, announceContent.getAction(), data, dismissListener);
        } else if ("picture".equals(announceContent.getScene())) {
            LogUtil.i("Picture dialog.action:" + announceContent.getAction());
            PictureDialogManager.getInstance().show(activity, data, dismissListener);
        } else if ("animation".equals(scene)) {
            LogUtil.i("Animation dialog");
            AnimationDialogManager.getInstance().show(activity, data, dismissListener);
        } else {
            LogUtil.e("Unknown dialog scene: " + scene);
            // 对于未知场景，处理下一项
            handleDismiss();
        }
    }

    /**
     * 处理对话框关闭事件
     */
    private void handleDismiss() {
        if (handler == null) {
            return;
        }
        // Cleared before the delay, so a submit arriving within the 500 ms starts its dialog at
        // once, and the posted run then finds the flag set and returns.
        isProcessing.set(false);
        // 使用Handler延迟处理下一个对话框
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                processNext();
            }
        }, 500);
    }

    /**
     * 检查队列中是否包含特定场景的对话框
     * @param scene 对话框场景
     * @return 是否包含
     */
    public boolean containsScene(String scene) {
        // Only waiting tasks are checked, not the dialog on screen.
        if (scene == null) {
            return false;
        }

        synchronized (this) {
            for (QueuedDialogTask task : dialogQueue) {
                if (scene.equals(task.announceContent.getScene())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 获取当前队列大小
     * @return 队列大小
     */
    public int getQueueSize() {
        // The dialog currently showing is not counted.
        return dialogQueue.size();
    }

    /**
     * 清空队列
     */
    public void clear() {
        synchronized (this) {
            // The busy flag is left as is: a dialog on screen stays up, and its dismissal then
            // finds an empty queue.
            dialogQueue.clear();
            LogUtil.i("Dialog queue cleared");
        }
    }

}
