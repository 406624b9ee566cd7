package com.valrovan.sdk.tracecheck.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrovan.sdk.tracecheck.utils.LogUtils;
import com.valrovan.sdk.tracecheck.utils.ResourceUtil;

/**
 * 悬浮球：一个可拖动的小圆球，加在 Activity 的 DecorView（FrameLayout）上，不是系统悬浮窗，
 * 所以不需要悬浮窗权限，只在这个 Activity 上显示。点击时回调 {@link OnFloatBallClickListener}。
 *
 * <p>The ball goes on the decor view rather than the content view because setContentView()
 * empties the content view, and games may call it after the SDK's onCreate. After a drag the
 * ball snaps to the nearer side edge.</p>
 */
public class FloatBallManager {

    /**
     * 悬浮球点击回调
     */
    public interface OnFloatBallClickListener {
        void onClick();
    }

    private static final int BALL_SIZE_DP = 48;
    private static final float BALL_TEXT_SIZE_SP = 12f;
    private static final long SNAP_DURATION_MS = 150L;

    private Activity mActivity;
    private OnFloatBallClickListener mListener;
    private TextView mBallView;

    public FloatBallManager(Activity activity, OnFloatBallClickListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    /**
     * Adds the ball to the activity (or makes it visible again). Runs on the activity's UI thread.
     */
    public void show() {
        final Activity activity = mActivity;
        if (activity == null) {
            LogUtils.e("FloatBallManager show: activity is null (destroyed?)");
            return;
        }
        if (activity.isFinishing()) {
            LogUtils.w("FloatBallManager show: activity is finishing, float ball not shown");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addBallView(activity);
            }
        });
    }

    /**
     * Removes the ball and drops the activity and callback references.
     */
    public void destroy() {
        final Activity activity = mActivity;
        final View ball = mBallView;
        mActivity = null;
        mListener = null;
        mBallView = null;
        if (ball == null) {
            return;
        }
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                ball.animate().cancel();
                ViewGroup parent = (ViewGroup) ball.getParent();
                if (parent != null) {
                    parent.removeView(ball);
                }
            }
        };
        if (activity != null) {
            activity.runOnUiThread(remove);
        } else {
            ball.post(remove);
        }
    }

    @SuppressWarnings("deprecation")
    private void addBallView(Activity activity) {
        if (mActivity != activity) {
            // destroy() ran between show() and this runnable.
            return;
        }
        if (mBallView != null && mBallView.getParent() != null) {
            mBallView.setVisibility(View.VISIBLE);
            mBallView.bringToFront();
            return;
        }
        View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (!(decor instanceof FrameLayout)) {
            LogUtils.e("FloatBallManager: the activity's decor view is not a FrameLayout, float ball not shown");
            return;
        }
        FrameLayout container = (FrameLayout) decor;

        int size = dp2px(activity, BALL_SIZE_DP);
        TextView ball = new TextView(activity);
        ball.setText(ResourceUtil.getStringByName(activity, "ln_trackcheck_string_floatball_text"));
        ball.setTextSize(TypedValue.COMPLEX_UNIT_SP, BALL_TEXT_SIZE_SP);
        ball.setGravity(Gravity.CENTER);
        ball.setSingleLine(true);
        int textColorId = ResourceUtil.getResourceIdByName(activity, "color", "ln_tracecheck_color_black");
        ball.setTextColor(textColorId != 0 ? activity.getResources().getColor(textColorId) : Color.BLACK);
        int backgroundId = ResourceUtil.getResourceIdByName(activity, "drawable", "ln_tracecheck_floatball_background");
        if (backgroundId != 0) {
            ball.setBackgroundResource(backgroundId);
        } else {
            ball.setBackgroundColor(Color.YELLOW);
        }
        ball.setClickable(true);
        ball.setOnTouchListener(new DragTouchListener(ViewConfiguration.get(activity).getScaledTouchSlop()));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnFloatBallClickListener listener = mListener;
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        // Start at the left edge, a quarter of the way down.
        lp.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 4;
        container.addView(ball, lp);
        mBallView = ball;
        LogUtils.i("FloatBallManager float ball shown on " + activity.getClass().getName());
    }

    private static int dp2px(Activity activity, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }

    /**
     * Moves the ball with the finger (kept inside its parent); a touch that never moves further
     * than the touch slop is a click.
     */
    private static class DragTouchListener implements View.OnTouchListener {
        private final int mTouchSlop;
        private float mDownRawX;
        private float mDownRawY;
        private float mDownTranslationX;
        private float mDownTranslationY;
        private boolean mDragging;

        DragTouchListener(int touchSlop) {
            this.mTouchSlop = touchSlop;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().cancel();
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                    mDownTranslationX = v.getTranslationX();
                    mDownTranslationY = v.getTranslationY();
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - mDownRawX;
                    float dy = event.getRawY() - mDownRawY;
                    if (!mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        v.setTranslationX(clampX(v, mDownTranslationX + dx));
                        v.setTranslationY(clampY(v, mDownTranslationY + dy));
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    if (mDragging) {
                        snapToEdge(v);
                    } else {
                        v.performClick();
                    }
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        snapToEdge(v);
                    }
                    mDragging = false;
                    return true;
                default:
                    return false;
            }
        }

        // The ball's layout position is (left, top); translation moves it from there.
        private static float clampX(View v, float translationX) {
            View parent = (View) v.getParent();
            if (parent == null || parent.getWidth() == 0) {
                return translationX;
            }
            float min = -v.getLeft();
            float max = parent.getWidth() - v.getWidth() - v.getLeft();
            return Math.max(min, Math.min(max, translationX));
        }

        private static float clampY(View v, float translationY) {
            View parent = (View) v.getParent();
            if (parent == null || parent.getHeight() == 0) {
                return translationY;
            }
            float min = -v.getTop();
            float max = parent.getHeight() - v.getHeight() - v.getTop();
            return Math.max(min, Math.min(max, translationY));
        }

        private static void snapToEdge(View v) {
            View parent = (View) v.getParent();
            if (parent == null || parent.getWidth() == 0) {
                return;
            }
            float centerX = v.getLeft() + v.getTranslationX() + v.getWidth() / 2f;
            float target = centerX < parent.getWidth() / 2f
                    ? -v.getLeft()
                    : parent.getWidth() - v.getWidth() - v.getLeft();
            v.animate().translationX(target).setDuration(SNAP_DURATION_MS).start();
        }
    }
}
