/*
 * Builds and places an overlay floating window from the initialization result. The private
 * constructor, reached through getInstance, measures the screen and calls createFloat, which fills
 * a Floater with menu entries, sets window parameters and creates MyFloatView. showFloat adds that
 * view to the WindowManager once, and removeFloat cancels its timers and takes it off. isShowFloat
 * tracks whether the view is attached.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.Floater;

import java.util.ArrayList;

public class FloatManager {
    private static FloatManager floatManager;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    /**
     * Static, so each createFloat call replaces the floater that showFloat later checks.
     */
    private static Floater mFloater;
    private MyFloatView myFV;
    private boolean isShowFloat;
    private final int screenWidth;
    private final int screenHeight;

    private FloatManager(Context context) {
        screenWidth = AndroidUtil.getScreenPixWidth(context);
        screenHeight = AndroidUtil.getScreenPixHeight(context);
        createFloat(context);
    }


    /**
     * Not synchronized; the context from the first call is used and later contexts are ignored
     * until setInstance resets the field.
     */
    public static FloatManager getInstance(Context context) {

        if (floatManager == null) {
            floatManager = new FloatManager(context);
        }
        return floatManager;
    }


    public void createFloat(final Context context) {
        mFloater = new Floater();
        mFloater.is_show = ValroVanContext.initResultBean.is_float ? "1" : "0";
        mFloater.x = "0";
        mFloater.y = "0.5";
        // Menu entries are added in a fixed order, user, kefu, then bbs, each only when its switch
        // in the init result is on.
        mFloater.menus = new ArrayList<>();
        if(ValroVanContext.initResultBean.is_user){
            FloatMenu floatMenu = new FloatMenu();
            floatMenu.sign = "user";
            floatMenu.url = ValroVanContext.initResultBean.user_url;
            mFloater.menus.add(floatMenu);
        }
        if(ValroVanContext.initResultBean.is_customer){
            FloatMenu floatMenu = new FloatMenu();
            floatMenu.sign = "kefu";
            floatMenu.url = ValroVanContext.initResultBean.customer_url;
            mFloater.menus.add(floatMenu);
        }
        if(ValroVanContext.initResultBean.is_bbs){
            FloatMenu floatMenu = new FloatMenu();
            floatMenu.sign = "bbs";
            floatMenu.url = ValroVanContext.initResultBean.bbs_url;
            mFloater.menus.add(floatMenu);
        }
        if (mFloater == null) {
            return;
        }
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // 设置window type
        if (Build.VERSION.SDK_INT >= 26){
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Height is a twelfth of the screen width, e.g. 1080 px wide gives 90.
        wmParams.height = screenWidth / 12;
        try {
            // With LEFT|TOP gravity, pos 7 puts the view at the top-left corner; 4 uses the x and
            // y fractions, e.g. y 0.5 on a 1920 px screen with height 90 gives 960 - 90 = 870; 1
            // sets its bottom edge on the screen bottom. Other values keep the default 0,0.
            if (ValroVanContext.initResultBean.pos == 7) {
                wmParams.x = 0;
                wmParams.y = 0;
            } else if (ValroVanContext.initResultBean.pos == 4) {
                wmParams.x = (int) (Float.valueOf(mFloater.x) * screenWidth);
                wmParams.y = (int) (Float.valueOf(mFloater.y) * screenHeight) - wmParams.height;
            } else if (ValroVanContext.initResultBean.pos == 1) {
                wmParams.x = 0;
                wmParams.y = screenHeight - wmParams.height;
            }
        } catch (Exception e) {
            // A failed parse of the fractions falls back to the top-left corner.
            wmParams.x = 0;
            wmParams.y = 0;
        }
        myFV = new MyFloatView(context, wmParams, mFloater.menus);
    }

    public void showFloat() {
        if (wm == null || myFV == null) {
            return;
        }
        if(!mFloater.is_show.equals("1")){
            return;
        }
        //已经显示, 不再显示
        if (isShowFloat) {
            return;
        }
        try {
            wm.addView(myFV, wmParams);
            isShowFloat = true;
        } catch (Exception e) {
            e.printStackTrace();
            isShowFloat = false;
        }
    }

    public void removeFloat() {
        if (myFV == null) {
            return;
        }
        // Timers are cancelled even if the view was never attached; the view is removed only after
        // showFloat succeeded.
        if (myFV.timer != null) {
            myFV.timer.cancel();
        }
        if (myFV.timerTask != null) {
            myFV.timerTask.cancel();
        }
        if (wm != null && myFV != null && isShowFloat) {
            wm.removeView(myFV);
            isShowFloat = false;
        }
    }

    /**
     * Passing null makes the next getInstance build a new manager with fresh screen sizes and
     * menus.
     */
    public static void setInstance(FloatManager instance) {
        floatManager = instance;
    }
}
