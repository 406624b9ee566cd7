/*
 * Counts foreground seconds on a background thread and reports them through
 * OnlineTimeManager.TimeoutListener: each time the given number of counted seconds is reached it
 * publishes that count, and on exit it returns the unreported remainder. A single task is held in
 * a static field; pause and resume toggle whether seconds are counted, and exit ends the loop and
 * lets start create a new task.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 类描述：计时异步任务
 */
public class OnlineTimeTask extends AsyncTask<Long, Long, Long> {

    private static OnlineTimeTask sTask;

    private boolean mInBackground = false;
    private boolean mIsLogout = false;
    private long mUploadInterval;
    private Activity mActivity;
    private OnlineTimeManager.TimeoutListener mListener;

    /**
     * Ignored while a task exists. Reports 1 before the thread starts, and uses
     * THREAD_POOL_EXECUTOR so the endless loop does not hold up the serial executor that other
     * AsyncTasks share.
     */
    public static void start(Activity activity, long interval, OnlineTimeManager.TimeoutListener listener) {
        if (sTask == null) {
            sTask = new OnlineTimeTask();
            sTask.mInBackground = false;
            sTask.mIsLogout = false;
            sTask.mListener = listener;
            sTask.mActivity = activity;
            try {
                if (listener != null) {
                    listener.uploadTime(1);
                }
                sTask.executeOnExecutor(THREAD_POOL_EXECUTOR, interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void pause() {
        if (sTask != null) {
            // While this flag is set, each elapsed second is skipped rather than counted.
            sTask.mInBackground = true;
        }
    }

    public static void resume() {
        if (sTask != null) {
            sTask.mInBackground = false;
        }
    }

    public static void exit() {
        if (sTask != null) {
            // The loop notices this within about one second and returns its partial count through
            // onPostExecute; mInBackground is cleared so a paused task still reaches the logout
            // check.
            sTask.mIsLogout = true;
            sTask.mInBackground = false;
        }
        sTask = null;
    }

    @Override
    protected Long doInBackground(Long... params) {
        mUploadInterval = params[0];

        while (true) {
            // Example: with an interval of 60, 60 is published after 60 counted seconds and the
            // count restarts. With 0 or less the inner loop never runs, so 0 is published on each
            // pass with no sleep.
            long remain = mUploadInterval;
            long count = 0;
            while (remain > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 异步任务处于后台状态不主动成功计数
                if (mInBackground) {
                    // This check comes before the logout check, so while paused the loop keeps
                    // sleeping without counting or stopping.
                    continue;
                }
                // 退出登录时停止计时
                if (mIsLogout) {
                    // Returns only the seconds of the unfinished interval; whole intervals were
                    // already published.
                    return count;
                }
                count++;
                remain--;
            }
            // 执行定时上传步骤
            publishProgress(count);
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        if (mListener != null) {
            // Runs on the main thread with the final partial count once the loop has ended.
            mListener.uploadTime(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (mListener != null) {
            mListener.uploadTime(values[0]);
        }
    }

    @Override
    protected void onPreExecute() {

    }
}
