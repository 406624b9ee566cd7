/*
 * Shows one login-success banner as an application window at the top centre of an activity, and
 * removes it again. The singleton keeps the last view in mLoginSuccessView, so each show first
 * removes the previous one; destroy drops both that view and the instance.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.vo.UserBean;

public class LoginSuccessViewManger {
    private static LoginSuccessViewManger sInstance;

    public static synchronized LoginSuccessViewManger getInstance() {
        if (sInstance == null) {
            sInstance = new LoginSuccessViewManger();
        }
        return sInstance;
    }
    private LoginSuccessView mLoginSuccessView;
    private LoginSuccessViewManger(){

    }
    /**
     * Also sets the activity window to fullscreen; only the addView step is posted to the UI
     * thread.
     */
    public void showLoginSuccessView(final Activity activity, final UserBean user, final boolean isEnd, final long count, final LoginSuccessView.Listener loginSuccessViewListener){
        if (null != mLoginSuccessView){
            removeLoginSuccessView(activity);
        }
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = ResourcesUtil.get().getStyle("ln5_style_window_login_success_top_dialog");

        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final LoginSuccessView view = new LoginSuccessView(activity, user, isEnd, count, layoutParams,loginSuccessViewListener);
        mLoginSuccessView = view;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips adding when another show call has replaced the view before this runnable
                // ran, so a superseded banner is never attached.
                if (mLoginSuccessView == view) {
                    activity.getWindowManager().addView(view, layoutParams);
                }
            }
        });
    }

    /**
     * Does not clear mLoginSuccessView; an exception, such as removing a view that was never
     * attached, is printed and ignored.
     */
    public void removeLoginSuccessView(final Activity activity) {
        try {
            if (null != mLoginSuccessView){
                activity.getWindowManager().removeView(mLoginSuccessView);
                mLoginSuccessView.destroyTask();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only drops references; call removeLoginSuccessView first if the banner is still attached.
     */
    public void destroy(){
        mLoginSuccessView = null;
        sInstance = null;
    }

}
