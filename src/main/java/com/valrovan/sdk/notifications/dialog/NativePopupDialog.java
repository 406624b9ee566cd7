package com.valrovan.sdk.notifications.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.sdk.notifications.imageloader.SimpleImageLoader;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.utils.ResourceUtil;
import com.valrovan.sdk.notifications.widget.LNLabelImageView;

/**
 * Native ("proto" scene) message dialog: a card made of a background image, a content image, a
 * message text and an action image (button), each image coming from a URL of the pushed
 * NativeContent or, when the URL is null, from a default drawable
 * ({@code ln_notifications_image_native_dialog_background/content/action}).
 *
 * <ul>
 * <li>Tapping the background, the content image or the text closes the dialog when the message
 * says so ({@code bg_ac}/{@code content_img_ac}/{@code text_ac} == "close"); otherwise those taps
 * do nothing.</li>
 * <li>Tapping the action image closes the dialog, then reports
 * {@link OnNativeDialogDismissListener#onActionClick} with the builder's action and result
 * (e.g. "open_link" and the link), which the caller hands to ActionManager.</li>
 * <li>The close button always closes it.</li>
 * <li>{@link OnNativeDialogDismissListener#onCloseDialog} is called exactly once, whenever the
 * dialog goes away (including a show that fails), so the dialog queue always moves on.</li>
 * </ul>
 */
public class NativePopupDialog extends BaseDialog implements View.OnClickListener {

    private static final String LAYOUT = "ln_notifications_dialog_native_popup";
    private static final String DEFAULT_BACKGROUND = "ln_notifications_image_native_dialog_background";
    private static final String DEFAULT_CONTENT = "ln_notifications_image_native_dialog_content";
    private static final String DEFAULT_ACTION = "ln_notifications_image_native_dialog_action";
    private static final String MESSAGE_COLOR = "ln_notifications_native_dialog_message_text_color";
    private static final String ACTION_LABEL = "ln_notifications_native_dialog_action_text";

    /** Card proportions (width : height) used to size the background. */
    private static final float CARD_RATIO = 4f / 3f;

    public interface OnNativeDialogDismissListener {
        /** The dialog has gone away (any reason). */
        void onCloseDialog();

        /** The action image was tapped; type/data are the builder's action and result. */
        void onActionClick(String type, String data);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String actionImageUrl;
        private String backgroundImageUrl;
        private String contentImageUrl;
        private boolean cancelable = false;
        private boolean closeByBackgroundImage;
        private boolean closeByContentImage;
        private boolean closeByMessage;
        private String action;
        private String result;
        private OnNativeDialogDismissListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Null uses the default action drawable, with a word written on it. */
        public Builder setActionImageUrl(String actionImageUrl) {
            this.actionImageUrl = actionImageUrl;
            return this;
        }

        /** Null uses the default background drawable. */
        public Builder setBackgroundImageUrl(String backgroundImageUrl) {
            this.backgroundImageUrl = backgroundImageUrl;
            return this;
        }

        /** Null uses the default content drawable. */
        public Builder setContentImageUrl(String contentImageUrl) {
            this.contentImageUrl = contentImageUrl;
            return this;
        }

        /** Whether the back key closes the dialog. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCloseByBackgroundImage(boolean closeByBackgroundImage) {
            this.closeByBackgroundImage = closeByBackgroundImage;
            return this;
        }

        public Builder setCloseByContentImage(boolean closeByContentImage) {
            this.closeByContentImage = closeByContentImage;
            return this;
        }

        public Builder setCloseByMessage(boolean closeByMessage) {
            this.closeByMessage = closeByMessage;
            return this;
        }

        /** The action type reported on an action tap (toast / open_link / url_scheme / ...). */
        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        /** The action data reported on an action tap (toast text, link, scheme). */
        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        public Builder setOnNativeDialogDismissListener(OnNativeDialogDismissListener listener) {
            this.listener = listener;
            return this;
        }

        public NativePopupDialog build() {
            return new NativePopupDialog(this);
        }
    }

    private final String message;
    private final String actionImageUrl;
    private final String backgroundImageUrl;
    private final String contentImageUrl;
    private final boolean cancelable;
    private final boolean closeByBackgroundImage;
    private final boolean closeByContentImage;
    private final boolean closeByMessage;
    private final String action;
    private final String result;
    private final OnNativeDialogDismissListener listener;

    private FrameLayout flBg;
    private ImageView ivBackground;
    private ImageView ivContent;
    private TextView tvMessage;
    private ImageView ivAction;
    private View ivClose;
    private boolean closeReported;

    public NativePopupDialog(Builder builder) {
        super(builder.context);
        this.message = builder.message;
        this.actionImageUrl = builder.actionImageUrl;
        this.backgroundImageUrl = builder.backgroundImageUrl;
        this.contentImageUrl = builder.contentImageUrl;
        this.cancelable = builder.cancelable;
        this.closeByBackgroundImage = builder.closeByBackgroundImage;
        this.closeByContentImage = builder.closeByContentImage;
        this.closeByMessage = builder.closeByMessage;
        this.action = builder.action;
        this.result = builder.result;
        this.listener = builder.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        initView();
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);
        }
    }

    private int id(String name) {
        return ResourceUtil.getResourceIdByName(getContext(), ResourceUtil.ResourceType.ID, name);
    }

    private void initView() {
        setContentView(ResourceUtil.getLayoutIdByName(getContext(), LAYOUT));

        flBg = (FrameLayout) findViewById(id("ln_notifications_fl_bg"));
        ivBackground = (ImageView) findViewById(id("ln_notifications_iv_background"));
        ivContent = (ImageView) findViewById(id("ln_notifications_iv_content"));
        tvMessage = (TextView) findViewById(id("ln_notifications_tv_message"));
        ivAction = (ImageView) findViewById(id("ln_notifications_iv_action"));
        ivClose = findViewById(id("ln_notifications_iv_close"));

        adjustCardSize();

        // background
        showImage(ivBackground, backgroundImageUrl, DEFAULT_BACKGROUND);
        ivBackground.setOnClickListener(this);

        // content image
        showImage(ivContent, contentImageUrl, DEFAULT_CONTENT);
        ivContent.setOnClickListener(this);

        // message
        int color = ResourceUtil.getColorByName(getContext(), MESSAGE_COLOR);
        if (color != 0) {
            tvMessage.setTextColor(color);
        }
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }
        tvMessage.setOnClickListener(this);

        // action image: the default drawable gets a word, a pushed image is shown as is
        showImage(ivAction, actionImageUrl, DEFAULT_ACTION);
        if (ivAction instanceof LNLabelImageView) {
            ((LNLabelImageView) ivAction).setLabel(actionImageUrl == null
                    ? ResourceUtil.getStringByName(getContext(), ACTION_LABEL) : null);
        }
        ivAction.setOnClickListener(this);

        if (ivClose != null) {
            ivClose.setOnClickListener(this);
        }
    }

    private void showImage(ImageView view, String url, String defaultDrawableName) {
        if (url != null) {
            SimpleImageLoader.get(getContext()).displayImage(getContext(), url, view);
        } else {
            Drawable drawable = ResourceUtil.getDrawableByName(getContext(), defaultDrawableName);
            view.setImageDrawable(drawable);
        }
    }

    /** Sizes the card from the real screen size: 80% of the width in portrait, 70% of the height in landscape. */
    private void adjustCardSize() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            } else {
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            }
        }
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        int width, height;
        if (screenWidth > screenHeight) {
            height = (int) (screenHeight * 0.7f);
            width = (int) (height * CARD_RATIO);
            if (width > screenWidth) {
                width = screenWidth;
            }
        } else {
            width = (int) (screenWidth * 0.8f);
            height = (int) (width / CARD_RATIO);
            if (height > screenHeight) {
                height = screenHeight;
            }
        }
        LogUtil.i("native dialog size:" + width + "x" + height);
        ViewGroup.LayoutParams lp = flBg.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        flBg.setLayoutParams(lp);
        // the content image may take up to 40% of the card height
        ivContent.setAdjustViewBounds(true);
        ivContent.setMaxHeight((int) (height * 0.4f));
        ivContent.setMaxWidth((int) (width * 0.8f));
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            dismiss();
        } else if (v == ivAction) {
            dismiss();
            if (listener != null && action != null) {
                listener.onActionClick(action, result);
            }
        } else if (v == ivBackground) {
            if (closeByBackgroundImage) {
                dismiss();
            }
        } else if (v == ivContent) {
            if (closeByContentImage) {
                dismiss();
            }
        } else if (v == tvMessage) {
            if (closeByMessage) {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        SimpleImageLoader loader = SimpleImageLoader.get(getContext());
        if (ivBackground != null) loader.cancelTask(ivBackground);
        if (ivContent != null) loader.cancelTask(ivContent);
        if (ivAction != null) loader.cancelTask(ivAction);
        super.dismiss();
        if (!closeReported) {
            closeReported = true;
            if (listener != null) {
                listener.onCloseDialog();
            }
        }
    }
}
