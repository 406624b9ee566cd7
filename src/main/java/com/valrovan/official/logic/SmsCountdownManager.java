package com.valrovan.official.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * One shared 60 second countdown that limits how often an sms code may be asked for. It ticks
 * once a second on the main thread; the single listener (the last one set) gets the time left in
 * milliseconds, rounded up to a whole second (60000, 59000, ... 1000), then onFinish.
 */
public class SmsCountdownManager {

    /** Length of one countdown in milliseconds. */
    public static final long COUNTDOWN_MILLIS = 60 * 1000L;
    private static final long TICK_MILLIS = 1000L;

    public interface CountdownListener {
        /** @param millisLeft time left in milliseconds, a whole number of seconds */
        void onTick(long millisLeft);

        void onFinish();
    }

    private static SmsCountdownManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CountdownListener mListener;
    /** SystemClock.elapsedRealtime() at which the running countdown ends. */
    private long mEndTime;
    private boolean mFinished = true;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private SmsCountdownManager() {
    }

    public static synchronized SmsCountdownManager getInstance() {
        if (sInstance == null) {
            sInstance = new SmsCountdownManager();
        }
        return sInstance;
    }

    /** True when no countdown is running (never started, run out, or reset). */
    public synchronized boolean isFinished() {
        return mFinished;
    }

    /** Milliseconds left of the running countdown, 0 when finished. */
    public synchronized long getTimeLeft() {
        if (mFinished) {
            return 0;
        }
        return Math.max(0, mEndTime - SystemClock.elapsedRealtime());
    }

    /** Replaces the listener; null stops the callbacks but not the countdown. */
    public synchronized void setCountdownListener(CountdownListener listener) {
        mListener = listener;
    }

    /** Starts a fresh 60 second countdown, dropping any running one. The first tick is at once. */
    public synchronized void start() {
        mHandler.removeCallbacks(mTick);
        mEndTime = SystemClock.elapsedRealtime() + COUNTDOWN_MILLIS;
        mFinished = false;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tick();
        } else {
            mHandler.post(mTick);
        }
    }

    /** Stops the countdown without calling onFinish; isFinished is true afterwards. */
    public synchronized void reset() {
        mHandler.removeCallbacks(mTick);
        mFinished = true;
        mEndTime = 0;
    }

    private void tick() {
        CountdownListener listener;
        long shown;
        boolean finish;
        synchronized (this) {
            if (mFinished) {
                return;
            }
            long left = mEndTime - SystemClock.elapsedRealtime();
            listener = mListener;
            if (left <= 0) {
                mFinished = true;
                finish = true;
                shown = 0;
            } else {
                finish = false;
                // Round up to a whole second and come back when the next second is reached.
                shown = ((left + TICK_MILLIS - 1) / TICK_MILLIS) * TICK_MILLIS;
                long delay = left - (shown - TICK_MILLIS);
                mHandler.postDelayed(mTick, Math.max(1, delay));
            }
        }
        if (listener == null) {
            return;
        }
        if (finish) {
            listener.onFinish();
        } else {
            listener.onTick(shown);
        }
    }
}
