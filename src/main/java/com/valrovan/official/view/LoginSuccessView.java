package com.valrovan.official.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.vo.UserBean;

/**
 * Banner at the top of the game screen saying "&lt;account&gt; 登录成功". Built in code (no layout).
 * LoginSuccessViewManger adds it to the activity's window with the given layout params; after
 * {@code count} seconds its time is up: with {@code isEnd} it then takes itself off the window,
 * and the listener (if any) is told either way. A tap on the banner ends it at once.
 */
public class LoginSuccessView extends LinearLayout {

    /** Seconds shown when the given count is not positive. */
    public static final long DEFAULT_SECONDS = 3;

    /** Told when the banner's time is up or it was tapped. */
    public interface Listener {
        /**
         * @param user    the user the banner was for
         * @param removed whether the banner already took itself off the window (isEnd)
         */
        void onEnd(UserBean user, boolean removed);
    }

    private final Activity mActivity;
    private final UserBean mUser;
    private final boolean mIsEnd;
    private final long mShowMillis;
    private final Listener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScheduled;
    private boolean mEnded;

    private final Runnable mEndTask = new Runnable() {
        @Override
        public void run() {
            end();
        }
    };

    /**
     * @param activity the activity whose window manager holds the banner
     * @param user     the logged-in user; its account is shown (may be null)
     * @param isEnd    whether the banner takes itself off the window when its time is up
     * @param count    seconds the banner stays (not positive: {@value #DEFAULT_SECONDS})
     * @param params   the window layout params it is added with (kept for reference only)
     * @param listener may be null
     */
    public LoginSuccessView(Activity activity, UserBean user, boolean isEnd, long count,
            WindowManager.LayoutParams params, Listener listener) {
        super(activity);
        mActivity = activity;
        mUser = user;
        mIsEnd = isEnd;
        mShowMillis = (count > 0 ? count : DEFAULT_SECONDS) * 1000L;
        mListener = listener;
        buildView();
    }

    private void buildView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(dp(12), dp(12), dp(12), dp(4));

        TextView text = new TextView(getContext());
        String account = mUser != null ? mUser.getAccount() : null;
        text.setText(TextUtils.isEmpty(account) ? "登录成功" : account + " 登录成功");
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        text.setMaxWidth(dp(320));
        text.setGravity(Gravity.CENTER);
        text.setPadding(dp(24), dp(10), dp(24), dp(10));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(20));
        bg.setStroke(Math.max(1, dp(1) / 2), Color.parseColor("#DDDDDD"));
        text.setBackground(bg);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
            }
        });
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The time runs from when the banner is on screen.
        if (!mScheduled && !mEnded) {
            mScheduled = true;
            mHandler.postDelayed(mEndTask, mShowMillis);
        }
    }

    private void end() {
        if (mEnded) {
            return;
        }
        mEnded = true;
        mHandler.removeCallbacks(mEndTask);
        boolean removed = false;
        if (mIsEnd && isAttachedToWindow()) {
            try {
                mActivity.getWindowManager().removeView(this);
                removed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mListener != null) {
            mListener.onEnd(mUser, removed);
        }
    }

    /** Stops the pending end; the listener is not told. Call when the banner is taken away. */
    public void destroyTask() {
        mEnded = true;
        mHandler.removeCallbacks(mEndTask);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
