/*
 * Resends one kind of report on a schedule, chosen by the method string given to the constructor.
 * A single TimerTask raises a run counter and, on runs 2, 4, 6 and 8 only, calls ReportManager for
 * the login report, the fusion login report or a create_role client event. startRecycle runs the
 * task repeatedly after mDelay with period mDelayTime, while startOnceTimer runs it once; the
 * delay setters take effect only if called before one of them. Only the login report passes its
 * outcome to the listener, and after cancel the start methods do nothing.
 */
package com.valrovan.reportsdk.util;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.open.TimerListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class TimerUtil {
    /**
     * The tag comes from java.util.Timer, so log lines appear under "Timer".
     */
    private static String TAG = Timer.class.getSimpleName();

    private TimerListener.OnTimerListener mOnTimerListener;
    /**
     * These values are the method strings the task's switch recognises; any other value only logs.
     */
    private static final String lnLogin = "lnsdkLogin";
    private static final String fusionLogin = "fusionLogin";
    private static final String createRole = "createRole";

    private Context mContext;
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Period in milliseconds between runs, used only by startRecycle.
     */
    private long mDelayTime = 1000;
    /**
     * Initial delay in milliseconds, used by both start methods.
     */
    private long mDelay = 0;
    /**
     * Raised by the timer thread on each run and preset by startOnceTimer.
     */
    private int count = 0; // 用来计数

    //重试
    public TimerUtil(final Context context ,final String method ,final JSONArray params) {
        // The Timer and its task are created once here; a TimerTask can be scheduled only once, so
        // a second start call on the same instance makes schedule throw IllegalStateException.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                final int tick = ++count;
                // With the defaults the runs fall at 0, 1000, 2000 ms and so on, so reports go out
                // at about 1000, 3000, 5000 and 7000 ms; from run 9 the task keeps firing without
                // sending anything until cancel.
                if (count == 2 ||count == 4||count == 6 ||count == 8) {
                    Log.i(TAG,"重试计时-当前秒数-"+count+"/"+method);
                    switch (method) {
                        case lnLogin:
                            // The first argument is passed as true on every retry.
                            ReportManager.getInstance().lnsdkLoginReport(true,context, params, new IResponse<BaseResponse>() {
                                @Override
                                public void onStart() {
                                }
                                @Override
                                public void onComplete(BaseResponse baseResponse) {
                                    // The listener is read when the response arrives, so it can be
                                    // set after start. It gets the tick that sent the call.
                                    if (mOnTimerListener != null) {
                                        mOnTimerListener.onRetrySuccess(tick,baseResponse.ret);
                                        Log.i(TAG,"重试方法-onRetrySuccess-重试秒数"+tick);
                                    }
                                }

                                @Override
                                public void onError(Pair<Integer, String> error) {
                                    if (mOnTimerListener != null)  {
                                        mOnTimerListener.onRetryFailure(tick);
                                        Log.i(TAG,"重试方法-onRetryFailure-重试秒数"+tick);
                                    }
                                }
                            });
                            break;
                        case fusionLogin:
                            // These two reports take no callback, so the listener hears nothing
                            // about them.
                            ReportManager.getInstance().fusionLoginReport(context, params);
                            Log.i(TAG,"重试方法-融合登录-重试秒数"+count);
                            break;
                        case createRole:
                            ReportManager.getInstance().clientEventReport(context, "create_role", params);
                            Log.i(TAG,"重试方法-融合登录-重试秒数"+count);
                            break;
                        default:
                            Log.i(TAG,"重试未定义类型-"+method);
                            break;
                    }
                }
            }
        };
    }

    public void setTimerListener(TimerListener.OnTimerListener onTimerListener) {
        mOnTimerListener = onTimerListener;
    }

    public void startRecycle() {
        if (timer != null) {
            // Timer.schedule with a period is fixed-delay, so a slow run pushes later runs back
            // rather than bunching them.
            timer.schedule(task, mDelay, mDelayTime);
            Log.i(TAG,"重试任务-启动循环调用");
        }
    }

    /**
     * The single run is counted as tick 2, a retry tick, so one report is sent.
     */
    public void startOnceTimer() {
        if (timer != null) {
            count = 1;
            // Runs once after mDelay; mDelayTime is ignored here.
            timer.schedule(task, mDelay);
            Log.i(TAG,"重试任务-启动单次调用");
        }
    }

    /**
     * Only read when a start method schedules the task.
     */
    public void setDelay(long time) {
        this.mDelay = time;
        Log.i(TAG,"重试任务-启动定时器延时调用-"+time);
    }

    public void cancel() {
        if (timer != null) {
            // Timer.cancel drops its scheduled task and ends the timer thread; setting both fields
            // to null makes the start methods and a second cancel do nothing.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
            Log.i(TAG,"取消重试任务");
        }
    }

    public void setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
        Log.i(TAG,"重试任务-设置时间间隔-"+delayTime);
    }
}
