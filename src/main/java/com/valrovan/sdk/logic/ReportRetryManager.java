/*
 * Runs callbacks on a fixed period, with one java.util.Timer for each string tag. start schedules
 * a TimerTask that calls the listener up to runTimes times and then cancels its own timer. cancel
 * stops and forgets one tag, and destroy stops every timer and clears the map.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 异步上报线程：定时每隔一段时间，执行上报逻辑
 */
public class ReportRetryManager {
    private static final String TAG = ReportRetryManager.class.getSimpleName();
    private static ReportRetryManager instance;
    private Activity mActivity;
    /**
     * The map goes from tag to live timer. destroy sets it to null, and start builds it again.
     */
    private static HashMap<String, Timer> mTimerMap;

    public static ReportRetryManager getInstance() {
        if (instance == null) {
            instance = new ReportRetryManager();
        }
        return instance;
    }

    private ReportRetryManager() {
        mTimerMap = new HashMap<>();
    }

    /**
     *
     * @param timerTag 当前timer的标记tag
     * @param delay 首次执行前的延迟时间，同时也是每次执行的间隔时间
     * @param runTimes 最多执行回调的次数
     * @param listener 回调
     */
    public void start(String timerTag, long delay, final int runTimes, final ScheduleListener listener) {
        Log.d(TAG, "start:" + timerTag);

        Timer timer = new Timer();
        // This is needed after destroy, which sets the map to null.
        if (mTimerMap == null) {
            mTimerMap = new HashMap<>();
        }
        mTimerMap.put(timerTag, timer);

        // With delay 5000 and runTimes 3, the listener runs at 5, 10 and 15 seconds. At 20 seconds
        // count is 3, so the timer cancels itself. A timer that ends this way stays in the map
        // until cancel or destroy.
        timer.schedule(new TimerTask() {

            int count = 0;
            public void run() {
                Log.d(TAG, "schedule");
                if (count < runTimes) {
                    listener.schedule();
                }else {
                    timer.cancel();
                }
                count++;
            }
        }, delay, delay);
    }

    /**
     * 取消任务
     */
    public void cancel(String timerTag) {
        if (mTimerMap != null) {
            Timer timer = mTimerMap.get(timerTag);
            if (timer != null) {
                timer.cancel();
            }
            Log.d(TAG, "cancel:" + timerTag);
            // The entry is removed even when no timer was stored under the tag.
            mTimerMap.remove(timerTag);
        }
    }

    /**
     * 销毁定时器
     */
    public void destroy() {
        if (mTimerMap != null) {
            Log.d(TAG, "destroy all:");

            Iterator<Map.Entry<String, Timer>> iterator = mTimerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Timer> entry = iterator.next();
                entry.getValue().cancel();
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // map is being walked.
                iterator.remove();
            }

            mTimerMap = null;
        }
    }

    public interface ScheduleListener {
        void schedule();
    }
}
