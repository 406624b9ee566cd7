/*
 * A dialog configured through chained setters for its layout, background, listener and size.
 * Because onCreate runs on the first show, every setter must be called before then. onCreate sets
 * the layout and calls the listener. initDialog then sets the background, turns off dimming, and
 * centers the window at the chosen size.
 */
package com.valrovan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

public class NiceDialog extends AlertDialog {

    private Context mContext;
    // Dialog的资源
    private int mDialogResId;
    // Dialog的背景资源
    private int mBackgroundResId;
    // Dialog的宽度和高度(px)
    private Integer mWidth, mHeight;
    //Dialog回调接口
    private DialogViewListener mDialogListener;

    public NiceDialog(Context ctx) {
        super(ctx);
        this.mContext = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout must have been set with setLayoutRes first; otherwise the field still holds 0.
        setContentView(this.mDialogResId);

        if (mDialogListener != null){
            mDialogListener.bindViewListener(this);
        }
        initDialog();
    }

    public NiceDialog setCancel(boolean flag) {
        setCanceledOnTouchOutside(flag);
        return this;
    }

    /**
     * 弹出框xml资源
     * @param resId R.layout
     */
    public NiceDialog setLayoutRes(int resId){
        this.mDialogResId = resId;
        return this;
    }
    /**
     * 弹出框的背景
     * @param resId R.drawable
     */
    public NiceDialog setBackgroundRes(int resId){
        this.mBackgroundResId = resId;
        return this;
    }

    /**
     * 给弹框设置Listener
     * @param listener 接口实现类
     */
    public NiceDialog setDialogViewListener(DialogViewListener listener){
        this.mDialogListener = listener;
        return this;
    }

    private void initDialog(){
        //设置Dialog的背景
        getWindow().setBackgroundDrawableResource(this.mBackgroundResId);
        //设置遮罩层透明度
        getWindow().setDimAmount(0f);
        //取消背景变暗
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);



        /* 设置宽度和高度 */
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // mWidth and mHeight stay null until a percent setter runs, and either one left unset
        // becomes WRAP_CONTENT.
        if (this.mWidth == null){
            this.mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (this.mHeight == null){
            this.mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        wl.width = this.mWidth;
        wl.height = this.mHeight;
        //设置居中显示
        wl.gravity = Gravity.CENTER;

        getWindow().setAttributes(wl);
    }


    /**
     * 按屏幕宽度比例设置宽度，需在show之前调用
     */
    public NiceDialog setScreenWidthPercent(float widthPercent) {
        // Uses the width from the context's display metrics: 1080 px times 0.8 gives 864 px,
        // truncated toward zero.
        this.mWidth = (int) (getScreenWidth(mContext) * widthPercent);
        return this;
    }

    /**
     * 按屏幕高度比例设置高度，需在show之前调用
     */
    public NiceDialog setScreenHeightPercent(float heightPercent) {
        // Works like the width setter but for height: 2340 px times 0.5 gives 1170 px.
        this.mHeight = (int) (getScreenHeight(mContext) * heightPercent);
        return this;
    }

    @Override
    public void show() {
        // Runs after super.show() so the flag changes reach the created window and the layout's
        // inputs can take focus and the soft keyboard.
        super.show();

        //允许获取焦点并弹出软键盘
        getWindow().clearFlags((WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Called in onCreate after setContentView and before initDialog, so implementations can find
     * views and attach their own listeners.
     */
    public interface DialogViewListener {
        void bindViewListener(NiceDialog dialog);
    }
}
