/*
 * Shows a draggable floating icon in its own window, managed through WindowManager and the
 * caller's layout params, and opens a web dialog when the icon is tapped. The other constructor
 * instead shows a RedBateGetDialogNew dialog once, guarded by a stored preference flag. Touch
 * handling moves the window while dragging, snaps it to the nearer side edge on release, and then
 * starts a 2-second timer that docks the icon into LEFT_SIDE or RIGHT_SIDE. currentState is the
 * shared state that picks the image URL, the container and ImageView widths, the red-dot margins
 * and the window x, and switchToState re-applies all of them in that order. Images come from
 * NetworkImageLoader and fall back to a bundled drawable; GIFs are animated by a main-looper
 * Handler that redraws a custom Drawable every 50 ms.
 */
package com.valrovan.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.sdk.dto.RebateActResponse;
import com.valrovan.sdk.logic.LnWebViewDialogManger;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.NetworkImageLoader;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.util.ResourcesUtil;

/**
 * The view is its own touch listener and click listener. onTouch returns false for DOWN, MOVE and
 * a non-drag UP, so the view's own onTouchEvent still turns a tap into onClick. A drag ends by
 * returning true on UP, which keeps that tap from ever reaching onClick.
 */
public class RebateFloatView extends LinearLayout implements View.OnTouchListener,
        View.OnClickListener {

    private static final String TAG = "RebateFloatView";

    /*是否在屏幕右侧 */
    private boolean isRight;

    /**
     * These are the window params passed in by the caller. Dragging, edge snapping, state switches
     * and configuration changes all change x and y in place and push them back with
     * updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams;

    /**
     * These hold the raw screen coordinates from ACTION_DOWN. MOVE and UP measure the distance
     * from here to choose between drag and click.
     */
    private float downx = 0;
    private float downy = 0;

    /**
     * This is the finger's offset inside the window at ACTION_DOWN. During a drag, x = rawX -
     * offset keeps the same point of the icon under the finger. The Y offset already has the
     * status bar height removed.
     */
    private float touchStartX;
    private float touchStartY;

    /**
     * Both views are looked up by resource id in the inflated layout, so either can be null. Most
     * methods check for that before using them.
     */
    private ImageView rebateImg;
    private TextView redTips;

    /**
     * Only init assigns this, so it is set only by the floating-button constructor. destroy clears
     * it again. Many helpers use it for resources and screen metrics.
     */
    private Activity activity;

    /**
     * These are cached screen metrics in pixels. init fills them and onConfigurationChanged
     * refreshes them. Dragging and edge snapping clamp against them.
     */
    private int statusBarHeight;
    private int screenWidth;
    private int screenHeight;

    /**
     * This is the drag/click threshold in pixels, set by updateOrientationAndTouchSlop.
     */
    private int touchSlop;

    /**
     * This is resolved from the application context while the field initializers run, after
     * super() and before either constructor body.
     */
    private final WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * This gates both onClick and the public showWebView, so callers can turn off opening the page
     * without removing the view.
     */
    private boolean isCanClick = true;
    private String webViewUrl;

    // 自动隐藏定时器相关
    private static final int AUTO_HIDE_DELAY = 2000; // 2000ms = 2秒
    /**
     * Each startAutoHideTimer call replaces this runnable, and cancelAutoHideTimer only removes
     * the one stored here.
     */
    private Runnable autoHideRunnable;
    /**
     * This Handler is bound to the main looper, so the auto-hide runnable changes views on the UI
     * thread.
     */
    private Handler autoHideHandler;

    // GIF动画相关
    private Movie gifMovie;
    /**
     * This is the uptime of the first GIF frame. 0 means "not started yet", and stopGifAnimation
     * sets it back to 0 so a new GIF plays from its beginning.
     */
    private long movieStart;
    /**
     * gifHandler and gifRunnable are non-null together only while a GIF is playing. switchToState
     * and onConfigurationChanged use that pair as their test for "current image is a GIF".
     */
    private Handler gifHandler;
    private Runnable gifRunnable;

    // 网络图片加载器
    private NetworkImageLoader imageLoader;

    // 打开网页
    private String isVerticalOpen;

    // 标记是否正在拖拽
    private boolean isDragging = false;

    // 标记当前是否为横屏模式
    private boolean isLandscapeMode = false;

    // 容器真实尺寸缓存(px)
    private static final float HIDE_EXPOSE_RATIO = 0.6f;
    /**
     * This is the side length in pixels of the full-size square container, read in init from a
     * dimen with a 180 dp fallback. Container sizing and the FULL_DISPLAY x clamp both use it.
     */
    private int CONTAINER_SIZE_PX; // 与 dimens.xml 中 @dimen/fusion_px_180 对齐
    /**
     * FULL_DISPLAY shows the whole icon. The two side states dock it at an edge with a
     * WRAP_CONTENT width and their own image URL.
     */
    public enum FloatState {
        FULL_DISPLAY,    // 完整显示状态（默认）
        LEFT_SIDE,       // 左侧隐藏状态
        RIGHT_SIDE       // 右侧隐藏状态
    }

    /**
     * Every view starts out fully shown. The auto-hide timer is what moves it into a side state.
     */
    private FloatState currentState = FloatState.FULL_DISPLAY;

    // 图片URL字段
    private String imageUrl;
    /**
     * These are the per-state image URLs from FloatIcon, and they stay null when no FloatIcon was
     * given. imageUrl holds whichever one loadImageForCurrentState picked last.
     */
    private String fullImageUrl;
    private String leftImageUrl;
    private String rightImageUrl;
    private RebateActResponse.FloatIcon floatIcon;

    /**
     * 显示的是红包弹框
     */
    public RebateFloatView(Activity activity) {
        // This constructor runs only the one-time dialog logic and never calls init. wmParams,
        // activity, the image views and the handlers therefore stay unset on this instance.
        super(activity, null);
        showGetRedBateDialogNew(activity);
    }

    /**
     * 显示的是悬浮按钮
     */
    public RebateFloatView(Activity activity, WindowManager.LayoutParams parms, String url,
                           String dialog_content, String is_show_tips, String tk, String type, String style,
                           String is_vertical_open, RebateActResponse.FloatIcon floatIcon) {
        // The url and is_vertical_open values are kept for showWebView. The other string arguments
        // are not stored by this constructor.
        super(activity, null);
        webViewUrl = url;
        isVerticalOpen = is_vertical_open;
        this.floatIcon = floatIcon;

        // 检查FloatIcon是否为null
        if (floatIcon != null) {
            fullImageUrl = floatIcon.getFull();
            leftImageUrl = floatIcon.getLeftSide();
            rightImageUrl = floatIcon.getRightSide();
        } else {
            LogUtil.Info.w(TAG, "FloatIcon为null，将使用默认图片");
        }

        // 默认使用full图片，如果full为空则使用默认图片
        if (fullImageUrl != null && !fullImageUrl.isEmpty()) {
            imageUrl = fullImageUrl;
        } else {
            imageUrl = null;
            LogUtil.Info.w(TAG, "FloatIcon为null或图片URL为空，将使用默认图片");
        }

        // 再执行初始化
        init(activity, parms);
    }

    private void init(Activity activity, WindowManager.LayoutParams parms) {
        // activity has to be assigned before updateOrientationAndTouchSlop and getDimenPx run,
        // because both read its configuration or resources.
        this.wmParams = parms;
        this.activity = activity;
        // These start the cached metrics that updateViewPosition and moveToEdge clamp against.
        statusBarHeight = AndroidUtil.getStatusBarHeight(activity);
        screenWidth = AndroidUtil.getScreenPixWidth(activity);
        screenHeight = AndroidUtil.getScreenPixHeight(activity);

        // 初始化网络图片加载器
        imageLoader = NetworkImageLoader.getInstance(activity);

        // 初始化自动隐藏定时器
        autoHideHandler = new Handler(Looper.getMainLooper());

        // 判断当前模式并计算touchSlop
        updateOrientationAndTouchSlop();

        // 初始化容器默认尺寸（px）
        CONTAINER_SIZE_PX = getDimenPx("fusion_px_180", 180);

        // The layout is inflated directly into this LinearLayout. Its first child is the container
        // that applyContainerDimensions resizes.
        inflate(activity, ResourcesUtil.get().getLayout("lnfusion_default"), this);
        // These are resolved by name through ResourcesUtil, so a missing id leaves the field null
        // instead of failing here.
        rebateImg = (ImageView) findViewById(ResourcesUtil.get().getId("img_float"));
        redTips = (TextView) findViewById(ResourcesUtil.get().getId("redbate_red_tips"));
        if (rebateImg != null) {
            // CENTER draws a bitmap at its own size without scaling it, centred in the ImageView.
            // GIF frames are scaled separately by the custom Drawable.
            rebateImg.setScaleType(ImageView.ScaleType.CENTER);
        }

        // 显示当前状态的图片
        loadImageForCurrentState();
        // 默认隐藏红点提示
        displayRedTips(false);

        // The listeners are attached only after the image and red dot are set up. The auto-hide
        // timer is started last, once everything it touches exists.
        setOnTouchListener(this);
        setOnClickListener(this);

        // 预加载所有状态的图片
        preloadAllStateImages();

        // 启动自动隐藏定时器
        startAutoHideTimer();
    }

    /**
     * 判断是否需要开始拖拽
     *
     * @param currentMoveX 横向移动距离
     * @param currentMoveY 纵向移动距离
     * @param moveX 实际X移动值
     * @return 是否开始拖拽
     */
    private boolean shouldStartDragging(float currentMoveX, float currentMoveY, float moveX) {
        // Returns true once either axis has moved past the threshold. Example in portrait with
        // touchSlop 6: moving 5 and 3 px stays a press, while 7 px on either axis starts a drag.
        // In landscape, the right half of the screen uses 0.2 px and the left half uses touchSlop.
        boolean shouldDrag;
        if (isLandscapeMode) {
            boolean isRightSide = wmParams.x > screenWidth / 2;
            if (isRightSide) {
                // 横屏右侧：使用 0.2px 的更低阈值
                shouldDrag = currentMoveX > 0.2f || currentMoveY > 0.2f;
            } else {
                shouldDrag = currentMoveX > touchSlop || currentMoveY > touchSlop;
            }
        } else {
            // 竖屏模式使用 touchSlop 阈值
            shouldDrag = currentMoveX > touchSlop || currentMoveY > touchSlop;
        }

        return shouldDrag;
    }

    /**
     * 更新方向模式和touchSlop值
     */
    private void updateOrientationAndTouchSlop() {
        // Landscape always uses 1 px. Portrait uses a quarter of the system slop with a floor of 2
        // px. Examples: a scaled slop of 24 gives 6, and a slop of 6 gives 6/4 = 1, which the
        // floor raises to 2.
        isLandscapeMode = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int originalSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        if (isLandscapeMode) {
            // 横屏模式：固定为 1px
            touchSlop = 1;
        } else {
            // 竖屏模式：系统阈值的 1/4，最小 2px
            touchSlop = Math.max(2, originalSlop / 4);
        }
    }

    /**
     * The "isShowRed" flag in the "deviceId" preferences means the dialog has already been shown.
     * The first call shows the dialog, makes it non-cancelable and sets the flag, and every later
     * call only logs.
     */
    private void showGetRedBateDialogNew(Activity activity) {
        PreferencesHelper preferencesHelper = new PreferencesHelper(activity,"deviceId");
        Boolean isFirstRed = preferencesHelper.getBoolean("isShowRed",false);
        if (isFirstRed) {
            LogUtil.Info.e(TAG,"非首次-红包是否显示-"+preferencesHelper.getBoolean("isShowRed",false));
        } else {
            RedBateGetDialogNew redBateGetDialogNew = new RedBateGetDialogNew(activity, ResourcesUtil.get().getStyle("MyDialogStyle"));
            redBateGetDialogNew.show();
            redBateGetDialogNew.setCancelable(false);
            preferencesHelper.setBoolean("isShowRed",true);
            LogUtil.Info.e(TAG,"首次-红包是否显示-"+preferencesHelper.getBoolean("isShowRed",false));
        }
        int statusBarHeight = AndroidUtil.getStatusBarHeight(activity);
        LogUtil.Info.e(TAG,""+statusBarHeight);
    }

    /**
     * 更新view的位置
     */
    private void updateViewPosition(MotionEvent event) {
        // 计算新坐标
        int newWmParamsX = (int) (event.getRawX() - touchStartX);
        // The status bar height is subtracted from raw Y the same way touchStartY was computed at
        // ACTION_DOWN, so the two cancel out and the icon does not jump when a drag starts.
        int newWmParamsY = (int) (event.getRawY() - statusBarHeight - touchStartY);

        // 修正边界条件
        int maxX = Math.max(0, screenWidth - getWidth());
        // The maximum x and y keep the whole window on screen. Math.max(0, …) keeps the limit from
        // going negative when the view is wider or taller than the space.
        int maxY = Math.max(0, screenHeight - statusBarHeight - getHeight());

        // 确保坐标值只能正数
        newWmParamsX = newWmParamsX < 0 ? 0 : (newWmParamsX > maxX ? maxX : newWmParamsX);
        // The new position is clamped into 0..max. Example: screen 1080, view 180, so maxX is 900;
        // rawX 1050 with touchStartX 60 gives 990, which is clamped to 900.
        newWmParamsY = newWmParamsY < 0 ? 0 : (newWmParamsY > maxY ? maxY : newWmParamsY);

        wmParams.x = newWmParamsX;
        wmParams.y = newWmParamsY;

        // The red dot is placed again after each move because its corner depends on which half of
        // the screen the icon is in.
        if (wm != null) {
            wm.updateViewLayout(this, wmParams);
            // 更新红点位置以跟随悬浮球移动
            updateRedTipsPosition();
        }
    }

    /**
     * 移动到边缘
     * @param event 事件对象，主要用于计算触控位置
     */
    private void moveToEdge(MotionEvent event) {
        int currentX = wmParams.x;
        int newPosY = wmParams.y;

        // The side is decided by the icon's centre. Example: x 400, width 180 gives a centre of
        // 490, which is below 540 on a 1080-wide screen, so the icon snaps to x 0. A centre
        // exactly on the midline counts as the right side here.
        boolean isRightSide = (currentX + (getWidth() / 2)) >= (screenWidth / 2);

        if (isRightSide) {
            // Right-side snapping puts the window's right edge on the screen edge, clamped at 0
            // for views wider than the screen.
            int newPosX = Math.max(0, screenWidth - getWidth());
            wmParams.x = newPosX;
            wmParams.y = newPosY;
        } else {
            wmParams.x = 0;
            wmParams.y = newPosY;
        }

        if (wm != null) {
            wm.updateViewLayout(this, wmParams);
            updateRedTipsPosition();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A null event is not handled, so the view's default handling decides instead.
        if (event == null) return false;

        // 检查多点触控，如果是多点触控直接消费掉
        int pointerCount = event.getPointerCount();
        // Consuming multi-pointer events stops a second finger from moving the window or reaching
        // onTouchEvent.
        if (pointerCount > 1) {
            return true; // 消费掉多点触控事件
        }

        try {
            // Masking removes the pointer index bits, so pointer actions compare equal to the
            // plain constants.
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 处理状态恢复
                    if (currentState != FloatState.FULL_DISPLAY) {
                        switchToState(FloatState.FULL_DISPLAY);
                        cancelAutoHideTimer();
                    }

                    // These offsets are measured against the window position that is current after
                    // any expansion above.
                    touchStartX = event.getRawX() - wmParams.x;
                    touchStartY = event.getRawY() - statusBarHeight - wmParams.y;
                    downx = event.getRawX();
                    downy = event.getRawY();
                    isDragging = false;

                    cancelAutoHideTimer();
                    // Returning false lets the view's onTouchEvent record the press, which it
                    // needs in order to deliver the click later on UP.
                    return false; // 不消费down事件，让子View也能收到

                case MotionEvent.ACTION_MOVE:
                    // Both distances are measured from the DOWN point, not from the previous MOVE,
                    // so slow drags still add up to cross the threshold.
                    float moveX = Math.abs(event.getRawX() - downx);
                    float moveY = Math.abs(event.getRawY() - downy);
                    float strictMoveX = event.getRawX() - downx; // 用于横屏右侧判断

                    if (!isDragging) {
                        // 检查当前方向是否与缓存的不同，如果不同则更新
                        boolean currentlyLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                        if (currentlyLandscape != isLandscapeMode) {
                            updateOrientationAndTouchSlop();
                        }

                        // 当处于横屏且在右侧时，使用 0.1px 的更低阈值
                        if (isLandscapeMode && wmParams.x > (screenWidth / 2)) {
                            if (moveX > 0.1f || moveY > 0.1f) {
                                isDragging = true;
                            }
                        } else {
                            isDragging = shouldStartDragging(moveX, moveY, strictMoveX);
                        }
                    }

                    // 只有开始拖拽后才处理拖拽逻辑
                    if (isDragging) {
                        // Before the threshold is crossed the window stays still, which lets small
                        // jitter still count as a tap.
                        updateViewPosition(event);
                    }

                    return false; // move事件不消费

                case MotionEvent.ACTION_UP:
                    // The total movement from DOWN decides whether the gesture was a tap. Only a
                    // gesture that never became a drag and stayed within touchSlop on both axes
                    // counts.
                    float totalX = event.getRawX();
                    float totalY = event.getRawY();
                    float totalMoveX = Math.abs(downx - totalX);
                    float totalMoveY = Math.abs(downy - totalY);

                    boolean isClick = !isDragging && totalMoveX <= touchSlop && totalMoveY <= touchSlop;

                    // A finished drag snaps to the edge and returns true, so onTouchEvent never
                    // sees this UP and onClick does not fire after a drag.
                    if (isDragging) {
                        // 如果是拖拽，移动到边缘
                        moveToEdge(event);
                        isDragging = false;
                        touchStartY = 0;
                        touchStartX = 0;
                        startAutoHideTimer();
                        return true; // 消费拖拽结束事件

                    } else {
                        // 其他情况
                        if (isClick && currentState != FloatState.FULL_DISPLAY) {
                            // Offsets are reset and the hide timer starts again. Returning false
                            // lets onTouchEvent turn the tap into onClick, which opens the web
                            // view.
                            switchToState(FloatState.FULL_DISPLAY);
                        }

                        isDragging = false;
                        touchStartY = 0;
                        touchStartX = 0;
                        startAutoHideTimer();
                        return false; // 不消费事件，让子View处理
                    }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    // Cancel and pointer-up end any drag without snapping to the edge, then
                    // restart the hide timer.
                    isDragging = false;
                    touchStartY = 0;
                    touchStartX = 0;
                    startAutoHideTimer();
                    return false;

                default:
                    return false;
            }

        } catch (Exception e) {
            // Any failure resets the drag state and restarts the timer, so the icon still docks
            // and does not stay stuck mid-drag.
            LogUtil.Info.e(TAG, "处理触摸事件时发生异常: " + e.getMessage());
            // 发生异常时重置状态
            isDragging = false;
            touchStartY = 0;
            touchStartX = 0;
            startAutoHideTimer();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while isCanClick is false.
        if (isCanClick) {
            showWebView();
        }
    }

    /**
     * 设置能否点击
     */
    public void setIsCanClick(boolean isClick) {
        isCanClick = isClick;
    }

    /**
     * 显示悬浮球的webview
     */
    public void showWebView() {
        if (isCanClick) {
            // The stored URL and is_vertical_open value are passed on to LnWebViewDialogManger,
            // which opens the page.
            LnWebViewDialogManger.getInstance().showLnWebView(activity, webViewUrl, isVerticalOpen);
        }
    }

    /**
     * 显示或隐藏红点提示
     * @param isEnable true显示，false隐藏
     */
    public void displayRedTips(boolean isEnable) {
        try {
            // Does nothing when the layout had no red-dot view.
            if (redTips == null) {
                LogUtil.Info.w(TAG, "红点视图为空，无法" + (isEnable ? "显示" : "隐藏"));
                return;
            }
            
            // 检查当前显示状态，避免重复操作
            boolean isCurrentlyVisible = redTips.getVisibility() == View.VISIBLE;
            // Setting the same visibility twice returns early, so repeated calls do not reposition
            // the dot.
            if (isEnable == isCurrentlyVisible) {
                LogUtil.Info.i(TAG, "红点已经处于" + (isEnable ? "显示" : "隐藏") + "状态，无需重复操作");
                return;
            }
              LogUtil.Info.i(TAG, (isEnable ? "显示" : "隐藏") + "红点提示");
            
            if (isEnable) {
                // The dot has to be made VISIBLE before it is positioned, because
                // updateRedTipsPosition returns straight away for a hidden dot.
                redTips.setVisibility(View.VISIBLE);
                // 确保红点位置正确
                updateRedTipsPosition();
            } else {
                redTips.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.Info.e(TAG, "显示/隐藏红点时发生异常: " + e.getMessage());
            // 确保即使异常也不会影响其他功能
            try {
                if (redTips != null) {
                    redTips.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
                LogUtil.Info.e(TAG, "异常处理中隐藏红点时也发生异常: " + ignored.getMessage());
            }
        }
    }

    /**
     * 更新红点位置（根据悬浮球位置动态调整）
     */
    private void updateRedTipsPosition() {
        if (redTips == null) {
            LogUtil.Info.w(TAG, "红点视图为空，无法更新位置");
            return;
        }
        
        // Only a visible dot is positioned. displayRedTips positions it again when it is shown
        // later.
        if (redTips.getVisibility() != View.VISIBLE) return;

        try {
            // The cast expects the dot's parent to be a FrameLayout. Any exception here, this cast
            // included, ends in the catch block, which hides the dot.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redTips.getLayoutParams();
            if (layoutParams == null) {
                LogUtil.Info.w(TAG, "红点LayoutParams为空，创建新的参数");
                layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            // 判断悬浮球是否在右侧
            boolean isFloatBallOnRight = isFloatBallOnRightSide();
             
            // 根据当前状态确定红点边距
            int redTipsMarginRight = currentState == FloatState.FULL_DISPLAY ? getDimenPx("fusion_px_2", 2) : getDimenPx("fusion_px_10", 5);
            // A full-size icon uses a 2 dp fallback margin. Docked states read the "fusion_px_10"
            // dimen with a 5 dp fallback.
            int redTipsMarginTop = currentState == FloatState.FULL_DISPLAY ? getDimenPx("fusion_px_2", 2) : getDimenPx("fusion_px_10", 5);

            // The dot sits on the corner that faces the middle of the screen: top-start when the
            // icon is on the right, top-end when it is on the left.
            if (isFloatBallOnRight) {
                // 悬浮球在右侧，红点位于左上角
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                layoutParams.leftMargin = redTipsMarginRight;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = redTipsMarginTop;
                layoutParams.bottomMargin = 0;
            } else {
                // 悬浮球在左侧，红点位于右上角（默认）
                layoutParams.gravity = Gravity.TOP | Gravity.END;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = redTipsMarginRight;
                layoutParams.topMargin = redTipsMarginTop;
                layoutParams.bottomMargin = 0;
            }
            
            // 确保margin值不为负数
            layoutParams.leftMargin = Math.max(0, layoutParams.leftMargin);
            // All margins are kept non-negative before they are applied.
            layoutParams.rightMargin = Math.max(0, layoutParams.rightMargin);
            layoutParams.topMargin = Math.max(0, layoutParams.topMargin);
            layoutParams.bottomMargin = Math.max(0, layoutParams.bottomMargin);
            
            redTips.setLayoutParams(layoutParams);

            LogUtil.Info.i(TAG, "红点位置已更新: " + (isFloatBallOnRight ? "左上角" : "右上角") +
                    ", margins: left=" + layoutParams.leftMargin +
                    ", right=" + layoutParams.rightMargin +
                    ", top=" + layoutParams.topMargin);
        } catch (Exception e) {
            LogUtil.Info.e(TAG, "更新红点位置时发生异常: " + e.getMessage());
            // 确保即使异常也不会影响其他功能
            try {
                if (redTips != null) {
                    redTips.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
                LogUtil.Info.e(TAG, "隐藏红点时也发生异常: " + ignored.getMessage());
            }
        }
    }

    /**
     * 判断悬浮球是否在屏幕右侧（基于中心点）
     * @return true表示在右侧，false表示在左侧
     */
    private boolean isFloatBallOnRightSide() {
        // Whenever activity, wmParams, the screen width or the measured width is unavailable, this
        // returns the cached isRight. isRight is updated only by onConfigurationChanged and
        // updatePositionForCurrentState.
        try {
            if (activity == null) {
                LogUtil.Info.w(TAG, "Activity为空，使用状态变量判断位置");
                return isRight;
            }
            
            if (wmParams == null) {
                LogUtil.Info.w(TAG, "WindowManager参数为空，使用状态变量判断位置");
                return isRight;
            }
            
            int screenWidth = AndroidUtil.getScreenPixWidth(activity);
            if (screenWidth <= 0) {
                LogUtil.Info.w(TAG, "屏幕宽度无效: " + screenWidth + "，使用状态变量判断位置");
                return isRight;
            }
            
            int currentX = wmParams.x;
            int ballWidth = getWidth();
            
            if (ballWidth <= 0) {
                LogUtil.Info.w(TAG, "无法获取悬浮球宽度，使用状态变量判断位置");
                return isRight;
            }
            
            int ballCenterX = currentX + ballWidth / 2;
            // Example: x 900 with width 180 gives a centre of 990, which is above 540, so the icon
            // is on the right. This uses a strict comparison, unlike moveToEdge's >=.
            boolean isOnRight = ballCenterX > screenWidth / 2;
            
            // 调试日志
            LogUtil.Info.i(TAG, "位置判断: currentX=" + currentX + ", ballWidth=" + ballWidth + 
                    ", ballCenterX=" + ballCenterX + ", screenWidth=" + screenWidth + 
                    ", isOnRight=" + isOnRight);
            
            return isOnRight;
        } catch (Exception e) {
            LogUtil.Info.e(TAG, "判断悬浮球位置时发生异常: " + e.getMessage());
            return isRight; // 返回原有状态
        }
    }

    /**
     * 在屏幕横竖切换时，重新设置边缘位置
     * - 根据当前状态在新的屏幕宽度下重新定位
     * - 确保位置在新的可视范围内
     */
    public void onConfigurationChanged() {
        // This is public and takes no argument, so the owner has to call it after a rotation.
        // Nothing happens on an instance created without an activity.
        if (activity == null) return;

        // 更新缓存的屏幕信息
        screenWidth = AndroidUtil.getScreenPixWidth(activity);
        screenHeight = AndroidUtil.getScreenPixHeight(activity);
        statusBarHeight = AndroidUtil.getStatusBarHeight(activity);

        // 根据当前模式重新适配尺寸
        boolean mustBeGif = (gifHandler != null && gifRunnable != null);
        applyContainerSizeForFormat(mustBeGif);
        if (mustBeGif) {
            adjustImageViewSizeForGif();
        } else {
            adjustImageViewSizeForPng();
        }

        // maxX and maxY use the view's last measured size to keep the full-size window on screen.
        int maxX = Math.max(0, screenWidth - getWidth());
        // y 轻微限制，避免越界
        int maxY = Math.max(0, screenHeight - statusBarHeight - getHeight());

        if (wmParams != null) {
            int newX = wmParams.x;
            int newY = wmParams.y;

            // For the side states, x is recomputed so that 60% of the width stays visible. Example
            // with width 180: LEFT_SIDE gives -(int)(180 × 0.4) = -72, and RIGHT_SIDE on a 1080
            // screen gives 1080 - 108 = 972, so 108 px shows in both cases.
            switch (currentState) {
                case LEFT_SIDE:
                    // 左侧隐藏：露出 HIDE_EXPOSE_RATIO 比例的宽度
                    newX = -(int) (getWidth() * (1 - HIDE_EXPOSE_RATIO));
                    isRight = false;
                    break;
                case RIGHT_SIDE:
                    // 右侧隐藏：露出 HIDE_EXPOSE_RATIO 比例的宽度
                    newX = screenWidth - (int) (getWidth() * HIDE_EXPOSE_RATIO);
                    isRight = true;
                    break;
                case FULL_DISPLAY:
                default:
                    // 完整状态，进行边界检查
                    if (newX < 0) newX = 0;
                    if (newX > maxX) newX = maxX;
                    // 根据中心点判断所在侧
                    isRight = (newX + getWidth() / 2) > (screenWidth / 2);
                    break;
            }

            // y 边界约束
            if (newY < 0) newY = 0;
            if (newY > maxY) newY = maxY;

            wmParams.x = newX;
            wmParams.y = newY;

            try {
                // A failed window update is only logged, and the new x and y are still kept in
                // wmParams.
                wm.updateViewLayout(this, wmParams);
            } catch (Exception e) {
                LogUtil.Info.e(TAG, "横竖屏切换更新悬浮窗位置失败: " + e.getMessage());
            }
        }

        // The dot is placed again because the screen side or the state margins may have changed.
        if (redTips != null && redTips.getVisibility() == View.VISIBLE) {
            updateRedTipsPosition();
        }
    }

    /**
     * 加载网络图片
     */
    private void loadNetworkImage(final Activity activity) {
        // A null or empty URL logs and leaves the current image in place, without falling back to
        // the default.
        if (imageUrl == null || imageUrl.isEmpty()) {
            LogUtil.Info.e(TAG, "图片URL为空，无法加载");
            return;
        }

        // The callback checks rebateImg and activity again when it runs, because destroy may have
        // cleared them while the load was pending.
        imageLoader.loadImage(imageUrl, new NetworkImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, Movie movie, boolean isGif) {
                try {
                    if (rebateImg == null) {
                        LogUtil.Info.e(TAG, "ImageView为空，无法设置图片");
                        return;
                    }
                    if (activity == null) {
                        LogUtil.Info.e(TAG, "Activity为空，无法处理图片");
                        return;
                    }
                    // 每次更换图片前，根据当前状态设置容器尺寸
                    applyContainerSizeForFormat(isGif);
                    
                    // A GIF needs a Movie and is animated frame by frame. Its bitmap argument is
                    // not used.
                    if (isGif && movie != null) {
                        // 处理GIF图片：移除背景避免出现白边
                        rebateImg.setBackground(null);
                        gifMovie = movie;
                        startGifAnimation();
                        LogUtil.Info.i(TAG, "GIF图片设置成功");
                    } else if (bitmap != null && !bitmap.isRecycled()) {
                        // 处理静态图片
                        stopGifAnimation(); // 停止可能存在的GIF动画
                        // 确保非GIF时使用普通尺寸并移除背景（去除白边）
                        rebateImg.setBackground(null);
                        // Static images get the state-based ImageView width, and the bitmap is
                        // wrapped in a BitmapDrawable with the activity's resources.
                        adjustImageViewSizeForPng();
                        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                        rebateImg.setImageDrawable(drawable);
                        LogUtil.Info.i(TAG, "静态图片设置成功");
                    } else {
                        // Neither a Movie nor a usable bitmap came back, so the default drawable
                        // is shown.
                        LogUtil.Info.e(TAG, "图片数据无效，使用默认图片");
                        loadDefaultImage();
                    }
                } catch (Exception e) {
                    // If setting the image fails in any way, the default drawable is shown.
                    LogUtil.Info.e(TAG, "设置图片时发生异常: " + e.getMessage());
                    loadDefaultImage();
                }
            }

            @Override
            public void onError(String errorMessage) {
                LogUtil.Info.e(TAG, "图片加载失败: " + errorMessage);
                // If the download itself fails, the default drawable is shown as well.
                loadDefaultImage();
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 加载默认图片
     */
    private void loadDefaultImage() {
        // 停止可能存在的GIF动画
        stopGifAnimation();
        // 默认按 PNG 设置容器尺寸并适配 ImageView 尺寸
        applyContainerSizeForFormat(false);
        // 保底：PNG 路径移除背景，避免显示默认背景造成的白边
        rebateImg.setBackground(null);
        // The default image is treated like a PNG: the container and ImageView are sized by state,
        // then the bundled drawable is set.
        adjustImageViewSizeForPng();
        // 使用默认的图标
        rebateImg.setImageResource(ResourcesUtil.get().getDrawable("lnfusion_default_float"));
    }

    /**
     * 启动GIF动画
     */
    private void startGifAnimation() {
        try {
            // Both the Movie and the ImageView must exist, otherwise no animation starts.
            if (gifMovie == null) {
                LogUtil.Info.w(TAG, "GIF Movie对象为空，无法启动动画");
                return;
            }
            if (rebateImg == null) {
                LogUtil.Info.e(TAG, "ImageView为空，无法启动GIF动画");
                return;
            }
            
            // Stopping first removes any old frame runnable and sets movieStart to 0, so the new
            // GIF plays from its first frame.
            stopGifAnimation(); // 停止之前的动画
            
            // 针对GIF调整 ImageView 尺寸
            adjustImageViewSizeForGif();
            
            // This creates a new Handler and runnable. Having both non-null is what later marks
            // the image as a GIF.
            gifHandler = new Handler(Looper.getMainLooper());
            gifRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // When destroy or stopGifAnimation has cleared any of these objects, the
                        // loop ends instead of posting again.
                        if (gifMovie == null || rebateImg == null || gifHandler == null) {
                            LogUtil.Info.w(TAG, "GIF动画对象已失效，停止播放");
                            stopGifAnimation();
                            return;
                        }
                        
                        long now = SystemClock.uptimeMillis();
                        if (movieStart == 0) {
                            movieStart = now;
                        }
                        int duration = gifMovie.duration();
                        if (duration == 0) duration = 1000; // 默认1秒
                        // The frame time is elapsed time modulo the GIF length. Example: started
                        // at 10000, now 12350, duration 1000 gives frame 350 ms. A reported
                        // duration of 0 is replaced by 1000 so the modulo never divides by zero.
                        int currentTime = (int) ((now - movieStart) % duration);
                        gifMovie.setTime(currentTime);
                        rebateImg.invalidate();
                        // Each tick posts the next one 50 ms later, so frames advance about 20
                        // times a second until stopGifAnimation removes the runnable.
                        gifHandler.postDelayed(this, 50); // 20fps
                    } catch (Exception e) {
                        LogUtil.Info.e(TAG, "GIF动画播放异常: " + e.getMessage());
                        stopGifAnimation();
                    }
                }
            };
            
            // 创建自定义Drawable来绘制GIF
            Drawable gifDrawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    try {
                        // Each frame is scaled to fit inside the ImageView's padded area, keeping
                        // its aspect ratio, and centred.
                        if (gifMovie != null && rebateImg != null) {
                            // 计算可绘制区域
                            int paddingLeft = rebateImg.getPaddingLeft();
                            int paddingTop = rebateImg.getPaddingTop();
                            int paddingRight = rebateImg.getPaddingRight();
                            int paddingBottom = rebateImg.getPaddingBottom();
                            int availableWidth = rebateImg.getWidth() - paddingLeft - paddingRight;
                            int availableHeight = rebateImg.getHeight() - paddingTop - paddingBottom;
                            // GIF的实际尺寸
                            int gifWidth = gifMovie.width();
                            int gifHeight = gifMovie.height();
                            if (availableWidth > 0 && availableHeight > 0 && gifWidth > 0 && gifHeight > 0) {
                                // 计算缩放比例以适应可用区域
                                float scaleX = (float) availableWidth / gifWidth;
                                float scaleY = (float) availableHeight / gifHeight;
                                float scale = Math.min(scaleX, scaleY);
                                // 计算居中位置
                                int scaledWidth = (int) (gifWidth * scale);
                                int scaledHeight = (int) (gifHeight * scale);
                                int offsetX = paddingLeft + (availableWidth - scaledWidth) / 2;
                                int offsetY = paddingTop + (availableHeight - scaledHeight) / 2;
                                // 应用变换并绘制
                                canvas.save();
                                canvas.translate(offsetX, offsetY);
                                canvas.scale(scale, scale);
                                gifMovie.draw(canvas, 0, 0);
                                canvas.restore();
                            } else {
                                // 如果尺寸异常，直接绘制
                                gifMovie.draw(canvas, 0, 0);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.Info.e(TAG, "GIF绘制异常: " + e.getMessage());
                    }
                }
                
                @Override
                public void setAlpha(int alpha) {
                    // 不需要透明度支持
                }
                
                @Override
                public void setColorFilter(ColorFilter colorFilter) {
                    // 不需要颜色过滤器支持
                }
                
                // The frame is reported as TRANSLUCENT, so the view does not assume the drawable
                // covers its bounds.
                @Override
                public int getOpacity() {
                    // 支持透明度
                    return android.graphics.PixelFormat.TRANSLUCENT;
                }
            };
            
            // The drawable is set before the first tick is posted, so the first invalidate already
            // draws a frame.
            rebateImg.setImageDrawable(gifDrawable);
            gifHandler.post(gifRunnable);
            
        } catch (Exception e) {
            // If startup fails, the animation is stopped and the default image is shown.
            LogUtil.Info.e(TAG, "启动GIF动画失败: " + e.getMessage());
            stopGifAnimation();
            loadDefaultImage();
        }
    }
    
    /**
     * 停止GIF动画
     */
    private void stopGifAnimation() {
        // Calling this again does no harm: later calls find nulls and only set movieStart back to
        // 0.
        if (gifHandler != null && gifRunnable != null) {
            gifHandler.removeCallbacks(gifRunnable);
        }
        gifHandler = null;
        gifRunnable = null;
        movieStart = 0;
    }
    
    /**
     * 资源释放
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the animation loop and the auto-hide timer, drops all pending handler
        // messages, and cancels image loads.
        stopGifAnimation();
        cancelAutoHideTimer();
        
        // 清理所有Handler，防止内存泄漏
        if (autoHideHandler != null) {
            autoHideHandler.removeCallbacksAndMessages(null);
            autoHideHandler = null;
        }
        autoHideRunnable = null;
        
        if (imageLoader != null) {
            imageLoader.cancelAllTasks();
            imageLoader = null;
        }
        
        // 清理ImageView引用
        if (rebateImg != null) {
            // Removing the drawable also drops the custom GIF Drawable, which refers to gifMovie.
            rebateImg.setImageDrawable(null);
        }
        
        // 清理GIF相关资源
        gifMovie = null;
        
        LogUtil.Info.i(TAG, "RebateFloatView资源已释放");
    }
    
    /**
     * 预加载图片（公共方法，可以在外部调用）
     */
    public void preloadImage(String url) {
        // Ignored before init and after release, when imageLoader is null, and for null or empty
        // URLs.
        if (imageLoader != null && url != null && !url.isEmpty()) {
            imageLoader.preloadImage(url);
        }
    }

    /**
     * 通过资源名获取像素尺寸，失败则按dp转px兜底
     */
    private int getDimenPx(String dimenResName, int fallbackDp) {
        // A resource id of 0 means the dimen name was not found. In that case, or when there is no
        // activity, the fallback in dp is converted to px with the display density. Example: 180
        // dp at density 3.0 gives 540 px.
        try {
            int id = ResourcesUtil.get().getDimen(dimenResName);
            if (id != 0 && activity != null) {
                return activity.getResources().getDimensionPixelSize(id);
            }
        } catch (Exception ignored) {
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fallbackDp, (activity != null ? activity.getResources() : getResources()).getDisplayMetrics());
    }

    /**
     * 根据图片格式应用容器尺寸
     */
    private void applyContainerSizeForFormat(boolean isGif) {
        // The size comes from currentState alone. It is then bounded to the screen and written to
        // the container.
        final int[] stateDims = getContainerDimensionsForCurrentState();

        // 防止窗口尺寸超过屏幕边界（左右不超出，保持1px余量）
        final int[] dims = applyScreenBounds(stateDims[0], stateDims[1]);
        // This is the bounded width and height for the current state.
        int containerWidth = dims[0];
        int containerHeight = dims[1];

        applyContainerDimensions(containerWidth, containerHeight);
    }

    /**
     * 仅根据当前状态计算容器宽高（不做边界处理）
     */
    private int[] getContainerDimensionsForCurrentState() {
        // Full display is a CONTAINER_SIZE_PX square. Side states keep that height and use
        // WRAP_CONTENT for the width, so the width follows the side image.
        int containerWidth = CONTAINER_SIZE_PX;
        int containerHeight = CONTAINER_SIZE_PX;
        switch (currentState) {
            case LEFT_SIDE:
            case RIGHT_SIDE:
                containerWidth = WindowManager.LayoutParams.WRAP_CONTENT;
                containerHeight = CONTAINER_SIZE_PX;
                break;
            case FULL_DISPLAY:
            default:
                break;
        }
        return new int[]{containerWidth, containerHeight};
    }

    /**
     * 基于屏幕尺寸对目标宽高进行边界处理，避免超出左右边界
     */
    private int[] applyScreenBounds(int targetWidth, int targetHeight) {
        // Cached metrics of zero or less are read again from the activity. The bounds leave 1 px
        // of room: screen 1080 gives maxWidth 1079, and screen 1920 with a 60 px status bar gives
        // maxHeight 1859.
        int sw = this.screenWidth;
        int sh = this.screenHeight;
        int sb = this.statusBarHeight;
        if (sw <= 0) sw = AndroidUtil.getScreenPixWidth(activity);
        if (sh <= 0) sh = AndroidUtil.getScreenPixHeight(activity);
        if (sb <= 0) sb = AndroidUtil.getStatusBarHeight(activity);
        int maxWidth = Math.max(1, sw - 1);
        int maxHeight = Math.max(1, sh - sb - 1);
        // WRAP_CONTENT is a negative marker value and is passed through unchanged, so it is never
        // treated as a pixel width.
        int newWidth = (targetWidth == WindowManager.LayoutParams.WRAP_CONTENT)
                ? targetWidth
                : Math.min(targetWidth, maxWidth);
        int newHeight = Math.min(targetHeight, maxHeight);
        return new int[]{newWidth, newHeight};
    }

    /**
     * 应用容器的宽高与布局更新
     */
    private void applyContainerDimensions(int containerWidth, int containerHeight) {
        try {
            // The container is the first child, created when init inflated the layout.
            View container = this.getChildAt(0);
            if (container == null) {
                LogUtil.Info.w(TAG, "容器View为空，无法应用尺寸");
                return;
            }
            
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (lp == null) {
                LogUtil.Info.w(TAG, "容器LayoutParams为空，无法应用尺寸");
                return;
            }
            
            // Changing the container's LayoutParams changes only the view hierarchy. The window
            // itself is resized separately by the updateViewLayout call below.
            lp.width = containerWidth;
            lp.height = containerHeight;
            container.setLayoutParams(lp);
            
            // The order is: request a re-measure, refresh the window layout, then re-anchor the
            // red dot to the new size.
            requestLayout();
            updateFloatWindowLayout();
            updateRedTipsPosition();
        } catch (Exception e) {
            LogUtil.Info.e(TAG, "应用容器尺寸失败: " + e.getMessage());
        }
    }

    /**
     * 更新悬浮窗口布局
     */
    private void updateFloatWindowLayout() {
        try {
            // Failures are only logged, because this can run before the view has been added to the
            // window.
            if (wm != null && wmParams != null) {
                wm.updateViewLayout(this, wmParams);
            }
        } catch (Exception e) {
            LogUtil.Info.e(TAG, "更新悬浮窗布局失败: " + e.getMessage());
        }
    }

    /**
     * 预加载所有状态的图片
     */
    private void preloadAllStateImages() {
        // The full, left and right images are all requested at start-up, so later state switches
        // can find them already loaded. Nothing is preloaded without a FloatIcon.
        if (floatIcon != null) {
            if (fullImageUrl != null && !fullImageUrl.isEmpty()) {
                preloadImage(fullImageUrl);
            }
            if (leftImageUrl != null && !leftImageUrl.isEmpty()) {
                preloadImage(leftImageUrl);
            }
            if (rightImageUrl != null && !rightImageUrl.isEmpty()) {
                preloadImage(rightImageUrl);
            }
        }
    }

    /**
     * 根据当前状态加载对应的图片
     */
    private void loadImageForCurrentState() {
        // A docked state with no URL of its own shows the default drawable; it does not reuse the
        // full image.
        String targetUrl = getCurrentStateImageUrl();
        if (targetUrl != null && !targetUrl.isEmpty()) {
            imageUrl = targetUrl;
            loadNetworkImage(activity);
        } else {
            // 如果当前状态的图片URL为空，使用默认图片
            LogUtil.Info.w(TAG, "没有可用的图片URL，使用默认图片");
            loadDefaultImage();
        }
    }

    /**
     * 获取当前状态对应的图片URL
     */
    private String getCurrentStateImageUrl() {
        // Each state maps to its own URL, and the default branch returns the full image URL.
        switch (currentState) {
            case FULL_DISPLAY:
                return fullImageUrl;
            case LEFT_SIDE:
                return leftImageUrl;
            case RIGHT_SIDE:
                return rightImageUrl;
            default:
                return fullImageUrl;
        }
    }

    /**
     * 切换到指定状态
     */
    private void switchToState(FloatState newState) {
        // Switching to the state that is already current does nothing at all, so no reload or
        // reposition happens.
        if (currentState == newState) {
            LogUtil.Info.i(TAG, "状态相同，无需切换: " + currentState);
            return;
        }
        
        LogUtil.Info.i(TAG, "切换状态: " + currentState + " -> " + newState);
        
        FloatState oldState = currentState;
        // currentState is assigned first, because sizing, the image URL and the window position
        // all read it.
        currentState = newState;
        
        // 重新应用尺寸
        boolean isGif = (gifHandler != null && gifRunnable != null);
        // The GIF test here describes the image shown before the switch. loadImageForCurrentState
        // then resizes again for the new image.
        applyContainerSizeForFormat(isGif);
        
        // 加载新状态的图片
        loadImageForCurrentState();
        
        // 更新位置
        updatePositionForCurrentState();
        
        LogUtil.Info.i(TAG, "状态切换完成: " + oldState + " -> " + currentState);
    }

    /**
     * 根据当前状态更新位置
     */
    private void updatePositionForCurrentState() {
        // Sets the window x for the new state. Example for FULL_DISPLAY: screen 1080 and container
        // 540 give a cap of 540, so a docked x of 1080 becomes 540.
        LogUtil.Info.i(TAG, "float width:" + getWidth());

        // FULL_DISPLAY keeps the current x, brought back on screen for the full-size window (a ball
        // parked right has x at the screen width), while LEFT_SIDE puts x at 0.
        switch (currentState) {
            case FULL_DISPLAY:
                wmParams.x = Math.min(wmParams.x, Math.max(0, AndroidUtil.getScreenPixWidth(activity) - CONTAINER_SIZE_PX));
                break;
            case LEFT_SIDE:
                wmParams.x = 0;
                isRight = false;
                break;
            case RIGHT_SIDE:
                // RIGHT_SIDE puts the window's left edge at the screen width and records the icon
                // as being on the right.
                wmParams.x = AndroidUtil.getScreenPixWidth(activity);
                isRight = true;
                break;
        }

        try {
            // The red dot is re-placed only after the window update succeeds, since its corner
            // depends on the new x.
            wm.updateViewLayout(this, wmParams);
            updateRedTipsPosition();
        } catch (Exception e) {
            LogUtil.Info.e(TAG, "更新悬浮窗位置失败: " + e.getMessage());
        }
    }

    /**
     * 启动自动隐藏定时器
     */
    private void startAutoHideTimer() {
        // 取消之前的定时器
        cancelAutoHideTimer();
        
        // 如果当前不是完整显示状态，先切换到完整显示
        if (currentState != FloatState.FULL_DISPLAY) {
            // Every restart first expands a docked icon. The runnable switches states without
            // calling this method again, so a docked icon stays docked until it is touched.
            switchToState(FloatState.FULL_DISPLAY);
        }
        
        // 创建新的自动隐藏定时器
        autoHideRunnable = new Runnable() {
            @Override
            public void run() {
                // 检查是否仍在拖拽中，如果是则不隐藏
                if (!isDragging) {
                    // 判断当前位置并切换到对应的隐藏状态
                    int screenWidth = AndroidUtil.getScreenPixWidth(activity);
                    // The side comes from x alone, not from the icon's centre. Example: after a
                    // right snap, x 900 is above 540 on a 1080 screen, so the icon docks as
                    // RIGHT_SIDE.
                    boolean isOnRight = wmParams.x > screenWidth / 2;
                    
                    FloatState targetState = isOnRight ? FloatState.RIGHT_SIDE : FloatState.LEFT_SIDE;
                    switchToState(targetState);
                    LogUtil.Info.i(TAG, "自动隐藏定时器触发，切换到" + targetState + "状态");
                }
            }
        };
        
        // The timer fires once after AUTO_HIDE_DELAY on the main looper.
        autoHideHandler.postDelayed(autoHideRunnable, AUTO_HIDE_DELAY);
        LogUtil.Info.i(TAG, "启动自动隐藏定时器，" + AUTO_HIDE_DELAY + "ms后隐藏");
    }

    /**
     * 针对GIF格式调整ImageView尺寸（较大）
     */
    private void adjustImageViewSizeForGif() {
        // GIFs get a fixed box from two dimens, with 139 × 150 dp fallbacks. Both width and height
        // are set.
        if (rebateImg == null) return;
        
        // 获取GIF的预设尺寸
        int gifWidth = getDimenPx("fusion_px_139", 139);
        int gifHeight = getDimenPx("fusion_px_150", 150);

        ViewGroup.LayoutParams lp = rebateImg.getLayoutParams();
        if (lp != null) {
            lp.width = gifWidth;
            lp.height = gifHeight;
            rebateImg.setLayoutParams(lp);
        }
    }
    
    /**
     * 针对PNG格式恢复ImageView尺寸
     */
    private void adjustImageViewSizeForPng() {
        // Only the width is set here. The height keeps whatever it had before, including a height
        // set earlier by adjustImageViewSizeForGif.
        if (rebateImg == null) return;
        
        ViewGroup.LayoutParams lp = rebateImg.getLayoutParams();
        if (lp != null) {
            // 根据当前状态设置ImageView的宽度
            switch (currentState) {
                case LEFT_SIDE:
                case RIGHT_SIDE:
                    // 隐藏状态使用包裹内容
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    break;
                case FULL_DISPLAY:
                default:
                    // 完整显示状态使用固定尺寸
                    lp.width = CONTAINER_SIZE_PX;
                    break;
            }
            rebateImg.setLayoutParams(lp);
        }
    }

    private void cancelAutoHideTimer() {
        // Only the runnable currently stored in autoHideRunnable is removed.
        if (autoHideHandler != null && autoHideRunnable != null) {
            autoHideHandler.removeCallbacks(autoHideRunnable);
        }
    }

    /**
     * 手动销毁悬浮窗相关资源（供外部调用）
     * 在不能依赖系统生命周期回调的情况下，可安全调用多次
     */
    public void destroy() {
        // Every release step checks for null first, so calling this again finds nothing left to
        // do. Exceptions are only logged.
        try {
            // 停止动画与定时器
            stopGifAnimation();
            cancelAutoHideTimer();

            // 释放线程与加载器
            if (autoHideHandler != null) {
                autoHideHandler.removeCallbacksAndMessages(null);
                autoHideHandler = null;
            }
            autoHideRunnable = null;

            // Clearing all of gifHandler's messages also drops any frame runnable that is already
            // queued.
            if (gifHandler != null) {
                gifHandler.removeCallbacksAndMessages(null);
                gifHandler = null;
            }
            gifRunnable = null;

            if (imageLoader != null) {
                imageLoader.cancelAllTasks();
                imageLoader = null;
            }

            // 清理视图与资源引用
            if (rebateImg != null) {
                rebateImg.setImageDrawable(null);
                rebateImg = null;
            }
            gifMovie = null;
            // With activity cleared, onConfigurationChanged returns early and
            // isFloatBallOnRightSide falls back to the cached isRight.
            activity = null;

            LogUtil.Info.i(TAG, "RebateFloatView已手动销毁");
        } catch (Exception e) {
            LogUtil.Info.e(TAG, "销毁RebateFloatView时发生异常: " + e.getMessage());
        }
    }

    /**
     * 获取当前悬浮球实例
     * @return 当前悬浮球实例
     */
    public RebateFloatView getRebateFloatView() {
        // Returns this same instance.
        return this;
    }
}
