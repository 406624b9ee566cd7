/*
 * Runs a caller's callback over and over on a java.util.Timer held by a lazily created singleton:
 * start replaces any timer already set, stop cancels it, and destroy only drops the reference.
 * Call stop before destroy, since destroy alone leaves a running timer still firing.
 */
package com.valrovan.reportsdk.manager;

import android.app.Activity;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ReportOnlineTimeManager {

    private static final String TAG = "ReportOnlineTimeManager";

    private static volatile ReportOnlineTimeManager mReportOnlineTimeManager = null;

    public static ReportOnlineTimeManager getInstance() {
        if (mReportOnlineTimeManager == null) {
            synchronized (ReportOnlineTimeManager.class) {
                if (mReportOnlineTimeManager == null) {
                    mReportOnlineTimeManager = new ReportOnlineTimeManager();
                }
            }
        }
        return mReportOnlineTimeManager;
    }

    public interface ScheduleListener {
        void schedule();
    }

    private static Timer mTimer;

    private Activity mActivity;

    private ReportOnlineTimeManager() {

    }

    public void start(final Activity activity, long scheduleTime, final ScheduleListener listener) {
        Log.d(TAG, "ReportOnlineTimeManager.start");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // A delay of 0 fires once at once, then every scheduleTime milliseconds on the Timer's own
        // background thread, not the UI thread. A scheduleTime of zero or less makes schedule
        // throw IllegalArgumentException.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "ScheduleListener.schedule");
                // If listener throws, the timer thread ends and no later run happens.
                listener.schedule();

            }
        }, 0, scheduleTime);
    }

    public void stop() {
        if (mTimer != null) {
            Log.d(TAG, "ReportOnlineTimeManager.stop");
            mTimer.cancel();
        }
    }

    public void destroy() {
        if (mTimer != null) {
            Log.d(TAG, "ReportOnlineTimeManager.destroy");
            mTimer = null;
        }
    }

}
