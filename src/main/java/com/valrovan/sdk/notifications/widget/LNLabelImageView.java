package com.valrovan.sdk.notifications.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView that can write a short word over its image, for the dialogs' image buttons whose
 * picture is only a placeholder shape (close, default action button). In XML the label is the
 * view's {@code android:contentDescription} when {@code android:tag="label"} is set; code can
 * change it with {@link #setLabel(CharSequence)} (null hides it). The label follows the view's
 * visibility, since it is drawn by the view itself.
 */
public class LNLabelImageView extends ImageView {

    private static final String TAG_LABEL = "label";

    private CharSequence label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LNLabelImageView(Context context) {
        super(context);
        init();
    }

    public LNLabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LNLabelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        if (TAG_LABEL.equals(getTag())) {
            label = getContentDescription();
        }
    }

    /** The word drawn over the image; null or empty draws none. */
    public void setLabel(CharSequence label) {
        this.label = label;
        if (!TextUtils.isEmpty(label)) {
            setContentDescription(label);
        }
        invalidate();
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabelColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(label)) {
            return;
        }
        String text = label.toString();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float size = paint.getTextSize();
        // Shrink the text to fit the view when needed.
        float maxSize = h * 0.6f;
        if (size > maxSize) {
            paint.setTextSize(maxSize);
        }
        float textWidth = paint.measureText(text);
        if (textWidth > w * 0.9f) {
            paint.setTextSize(paint.getTextSize() * (w * 0.9f) / textWidth);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, cx, cy, paint);
        paint.setTextSize(size);
    }
}
