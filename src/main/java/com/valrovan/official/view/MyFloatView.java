package com.valrovan.official.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.vo.FloatMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Float button over the game, built in code (no layout). FloatManager adds it to the window
 * manager with the given layout params (gravity LEFT|TOP, height = button size) and removes it.
 * <p>
 * Dragging moves it; on release it docks to the nearer side edge. A tap opens or closes a row of
 * menu entries beside it, one per FloatMenu ("user" 用户中心, "kefu" 客服, "bbs" 论坛, else its
 * name); an entry opens FloatMenuWebViewActivity with the menu's url. After
 * {@value #IDLE_MILLIS} ms without a touch, with the menu closed, it turns half transparent;
 * {@link #timer}/{@link #timerTask} run that wait, and FloatManager cancels them on removal.
 */
public class MyFloatView extends LinearLayout {

    /** Idle time before the button fades, in milliseconds. */
    public static final long IDLE_MILLIS = 3000;
    private static final float IDLE_ALPHA = 0.5f;

    /** Runs the idle fade; a new Timer is made for each wait (a cancelled Timer cannot be reused). */
    public Timer timer;
    public TimerTask timerTask;

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final List<FloatMenu> mMenus;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mBallSize;

    private FrameLayout mBall;
    private LinearLayout mMenuBar;
    private boolean mMenuOpen;
    private boolean mOnRight;

    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;
    private boolean mDragging;

    private final Runnable mFade = new Runnable() {
        @Override
        public void run() {
            if (!mMenuOpen) {
                setAlpha(IDLE_ALPHA);
            }
        }
    };

    /**
     * @param context any context; its application context's window manager moves the view
     * @param params  the params the view is (to be) added with; x/y are changed when it moves
     * @param menus   menu entries in display order (may be null or empty)
     */
    public MyFloatView(Context context, WindowManager.LayoutParams params, List<FloatMenu> menus) {
        super(context);
        mWindowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mParams = params;
        mMenus = menus != null ? new ArrayList<FloatMenu>(menus) : new ArrayList<FloatMenu>();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = params != null && params.height > 0 ? params.height : dp(48);
        mBallSize = size;
        if (params != null) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            mOnRight = params.x + size / 2 > screenWidth / 2;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        buildBall();
        buildMenuBar();
        arrangeChildren();
    }

    private void buildBall() {
        mBall = new FrameLayout(getContext());
        TextView label = new TextView(getContext());
        label.setText("菜单");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(dp(9), mBallSize * 0.26f));
        label.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#E02B8CEB"));
        circle.setStroke(Math.max(1, dp(2)), Color.WHITE);
        label.setBackground(circle);
        mBall.addView(label, new FrameLayout.LayoutParams(mBallSize, mBallSize));

        if (ValroVanContext.initResultBean != null && ValroVanContext.initResultBean.isFloatPointRed) {
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            int dotSize = Math.max(dp(6), mBallSize / 6);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dotSize, dotSize);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            mBall.addView(dot, lp);
        }
        mBall.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onBallTouch(event);
            }
        });
    }

    private void buildMenuBar() {
        mMenuBar = new LinearLayout(getContext());
        mMenuBar.setOrientation(HORIZONTAL);
        mMenuBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(6);
        mMenuBar.setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#D9222222"));
        bg.setCornerRadius(mBallSize / 2f);
        mMenuBar.setBackground(bg);
        for (final FloatMenu menu : mMenus) {
            if (menu == null) {
                continue;
            }
            TextView item = new TextView(getContext());
            item.setText(labelOf(menu));
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(10), 0, dp(10), 0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu(menu);
                }
            });
            mMenuBar.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, mBallSize));
        }
        mMenuBar.setVisibility(GONE);
    }

    /** Button first when docked left, menu first when docked right. */
    private void arrangeChildren() {
        removeAllViews();
        LayoutParams ballLp = new LayoutParams(mBallSize, mBallSize);
        LayoutParams barLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mBallSize);
        if (mOnRight) {
            addView(mMenuBar, barLp);
            addView(mBall, ballLp);
        } else {
            addView(mBall, ballLp);
            addView(mMenuBar, barLp);
        }
    }

    private static String labelOf(FloatMenu menu) {
        if ("user".equals(menu.sign)) {
            return "用户中心";
        } else if ("kefu".equals(menu.sign)) {
            return "客服";
        } else if ("bbs".equals(menu.sign)) {
            return "论坛";
        }
        if (!TextUtils.isEmpty(menu.name)) {
            return menu.name;
        }
        return menu.sign != null ? menu.sign : "";
    }

    private void openMenu(FloatMenu menu) {
        closeMenu();
        startIdleTimer();
        if (TextUtils.isEmpty(menu.url)) {
            return;
        }
        // The web screen shows the menu's name as its title.
        if (TextUtils.isEmpty(menu.name)) {
            menu.name = labelOf(menu);
        }
        Context context = getContext();
        if (!(context instanceof Activity)) {
            final Context base = context;
            context = new ContextWrapper(base) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            };
        }
        try {
            FloatMenuWebViewActivity.start(context, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onBallTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelIdleTimer();
                setAlpha(1f);
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mParams != null ? mParams.x : 0;
                mDownY = mParams != null ? mParams.y : 0;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDragging = true;
                    if (mMenuOpen) {
                        closeMenu();
                        mDownX = mParams != null ? mParams.x : 0;
                    }
                }
                if (mDragging && mParams != null) {
                    mParams.x = mDownX + (int) dx;
                    mParams.y = mDownY + (int) dy;
                    updateLayout();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    dockToEdge();
                } else if (mMenuOpen) {
                    closeMenu();
                } else {
                    showMenu();
                }
                startIdleTimer();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    dockToEdge();
                }
                startIdleTimer();
                return true;
            default:
                return false;
        }
    }

    private void dockToEdge() {
        mDragging = false;
        if (mParams == null) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        boolean right = mParams.x + mBallSize / 2 > screenWidth / 2;
        if (right != mOnRight) {
            mOnRight = right;
            arrangeChildren();
        }
        mParams.x = mOnRight ? screenWidth - mBallSize : 0;
        mParams.y = Math.max(0, Math.min(mParams.y, screenHeight - mBallSize));
        updateLayout();
    }

    private void showMenu() {
        if (mMenuBar.getChildCount() == 0) {
            return;
        }
        mMenuOpen = true;
        mMenuBar.setVisibility(VISIBLE);
        if (mOnRight && mParams != null) {
            mMenuBar.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(mBallSize, MeasureSpec.EXACTLY));
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            mParams.x = Math.max(0, screenWidth - mBallSize - mMenuBar.getMeasuredWidth());
        }
        updateLayout();
    }

    private void closeMenu() {
        if (!mMenuOpen) {
            return;
        }
        mMenuOpen = false;
        mMenuBar.setVisibility(GONE);
        if (mOnRight && mParams != null) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            mParams.x = screenWidth - mBallSize;
        }
        updateLayout();
    }

    private void updateLayout() {
        if (mParams == null || !isAttachedToWindow()) {
            return;
        }
        try {
            mWindowManager.updateViewLayout(this, mParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startIdleTimer() {
        cancelIdleTimer();
        timer = new Timer("float-idle", true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(mFade);
            }
        };
        timer.schedule(timerTask, IDLE_MILLIS);
    }

    private void cancelIdleTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeCallbacks(mFade);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAlpha(1f);
        startIdleTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelIdleTimer();
        if (mMenuOpen) {
            mMenuOpen = false;
            mMenuBar.setVisibility(GONE);
            if (mOnRight && mParams != null) {
                mParams.x = getResources().getDisplayMetrics().widthPixels - mBallSize;
            }
        }
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
