/*
 * Shows a popup that cannot be cancelled. It holds one remote picture, a close button and an
 * optional checkbox, set up through the nested Builder, whose values the constructor copies into
 * fields. When the dialog is created, it inflates its layout by resource name, sizes the picture
 * from the real screen size, starts the image load and then reports onShow. Tapping the picture
 * can report a jump and leaves the dialog open. The close button dismisses the dialog and reports
 * onDismiss with whether a jump happened and the checkbox state.
 */
package com.valrovan.sdk.notifications.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrovan.sdk.notifications.imageloader.SimpleImageLoader;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.utils.ResourceUtil;

public class PicturePopupDialog extends BaseDialog implements View.OnClickListener {
    private CheckBox cbDontShowToday;
    private ImageView ivClose;
    private ImageView ivPicture;

    /**
     * Set once a picture tap has reported a jump and never reset. It is passed to onDismiss as
     * isClicked, so several taps still report true.
     */
    private boolean jumped = false;
    private String checkBoxText;
    private String contentImageUrl;
    private String jumpUrl;
    private int ruleId;
    private String closeType;
    private boolean canJump;
    private boolean hideCheckBox;
    private final OnPictureDialogDismissListener listener;

    /**
     * onShow fires after the views are built, onJump fires on each allowed picture tap, and
     * onDismiss fires only through the close button.
     */
    public interface OnPictureDialogDismissListener {
        void onShow(int ruleId);
        void onJump(int ruleId, String jumpUrl);
        void onDismiss(String closeType, int ruleId, boolean isClicked, boolean isChecked);
    }

    /**
     * Unset values stay null, 0 or false. build() can be called again to make more dialogs with
     * the same settings.
     */
    public static class Builder {
        private final Context context;
        private String checkBoxText;
        private String contentImageUrl;
        private String jumpUrl;
        private int ruleId;
        private String closeType;
        private boolean canJump;
        private boolean hideCheckBox;
        private OnPictureDialogDismissListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentImageUrl(String contentImageUrl) {
            this.contentImageUrl = contentImageUrl;
            return this;
        }

        public Builder setCheckBoxText(String checkBoxText) {
            this.checkBoxText = checkBoxText;
            return this;
        }

        public Builder setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
            return this;
        }

        public Builder setRuleId(int ruleId) {
            this.ruleId = ruleId;
            return this;
        }

        public Builder setCloseType(String closeType) {
            this.closeType = closeType;
            return this;
        }

        public Builder hideCheckBox(boolean hideCheckBox) {
            this.hideCheckBox = hideCheckBox;
            return this;
        }

        public Builder setCanJump(boolean canJump) {
            this.canJump = canJump;
            return this;
        }

        public Builder setOnPictureDialogDismissListener(OnPictureDialogDismissListener listener) {
            this.listener = listener;
            return this;
        }

        public PicturePopupDialog build() {
            return new PicturePopupDialog(this);
        }
    }

    public PicturePopupDialog(Builder builder) {
        super(builder.context);
        this.checkBoxText = builder.checkBoxText;
        this.contentImageUrl = builder.contentImageUrl;
        this.jumpUrl = builder.jumpUrl;
        this.ruleId = builder.ruleId;
        this.closeType = builder.closeType;
        this.listener = builder.listener;
        this.canJump = builder.canJump;
        this.hideCheckBox = builder.hideCheckBox;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the dialog is not cancelable, the back key and outside taps do not close it,
        // which leaves the close button as the only path in this class to onDismiss.
        setCancelable(false);
        initView();
        // Called after initView, so the image load has already started and the checkbox already
        // shows its final state.
        if(listener != null) {
            listener.onShow(ruleId);
        }
    }

    private void initView() {
        setContentView(ResourceUtil.getLayoutIdByName(getContext(), "ln_notifications_dialog_picture_popup"));

        ivPicture = (ImageView) findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_iv_picture"));
        ivPicture.setOnClickListener(this);
        adjustPictureSize();
        SimpleImageLoader.get(getContext()).displayImage(getContext(), contentImageUrl, ivPicture);

        cbDontShowToday = (CheckBox) findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_cb_dont_show_today"));
        // A hidden checkbox is GONE but is still read in dismissDialog, so onDismiss reports
        // whatever checked state it holds.
        if(hideCheckBox) {
            cbDontShowToday.setVisibility(View.GONE);
        }else{
            cbDontShowToday.setText(checkBoxText);
            cbDontShowToday.setVisibility(View.VISIBLE);
        }
        ivClose = (ImageView) findViewById(ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, "ln_notifications_iv_close"));
        ivClose.setOnClickListener(this);
    }

    /**
     * Sizes the picture to a 9:16 frame in portrait or a 16:9 frame in landscape, two thirds of
     * the screen's short side. Portrait 1080x2400: width 1080*720/1080 = 720, height
     * 720/(720/1280) = 1280. Landscape 2400x1080: height 720, width 720*1280/720 = 1280.
     */
    private void adjustPictureSize() {
        int calculatedWidth, calculatedHeight;
        int screenWidth, screenHeight;
        // get real screen size
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (getWindow() != null) {
            // From API 17, getRealMetrics gives the full display including system bars; older
            // versions fall back to getMetrics, which may leave them out.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            } else {
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            }
        }
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        final boolean isLandscape = screenWidth > screenHeight;
        if (isLandscape) {
            float heightRatio = 720 * 1.0f / 1080;
            float widthRatio = 1280 * 1.0f / 720;
            calculatedHeight = (int) (screenHeight * heightRatio);
            calculatedWidth = (int) (calculatedHeight * widthRatio);
            // Each branch clamps only the dimension it scaled from the screen; the other
            // dimension, derived through the aspect ratio, is not bounded.
            if (calculatedHeight > screenHeight) {
                calculatedHeight = screenHeight;
            }

        } else {
            float widthRatio = 720 * 1.0f / 1080;
            float HeightRatio = 720 * 1.0f / 1280;

            calculatedWidth = (int) (screenWidth * widthRatio);
            calculatedHeight = (int) (calculatedWidth / HeightRatio);

            if (calculatedWidth > screenWidth) {
                calculatedWidth = screenWidth;
            }
        }
        LogUtil.i("calculatedWidth:" + calculatedWidth + ",calculatedHeight:" + calculatedHeight);
        LogUtil.i("real webview ratio:" + calculatedWidth * 1.0f / calculatedHeight);
        // Uses LinearLayout params, so the picture's parent in the inflated layout has to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(calculatedWidth, calculatedHeight);
        ivPicture.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivClose.getId()) {
            dismissDialog();
        } else if (v.getId() == ivPicture.getId()) {
            // A jump needs a listener, a non-null URL and canJump. The dialog stays open
            // afterwards, so only the close button ends it.
            if (listener != null && jumpUrl != null && canJump) {
                this.jumped = true;
                listener.onJump(ruleId, jumpUrl);
            }
        }
    }

    @Override
    public void dismiss() {
        // Stops any pending load for the picture view before the dialog is dismissed.
        SimpleImageLoader.get(getContext()).cancelTask(ivPicture);
        super.dismiss();
    }

    /**
     * Only the close button calls this; calling dismiss() directly skips onDismiss.
     */
    private void dismissDialog() {
        dismiss();
        if (listener != null) {
            this.listener.onDismiss(closeType, ruleId, jumped, cbDontShowToday.isChecked());
        }
    }
}
