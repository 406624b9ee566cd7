// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAImageView (outside renderer library that can't
// be had here): a plain ImageView keeping the SVGA view's settings; it renders nothing special.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    /** What the view shows once an animation ends. */
    public enum FillMode {
        Backward,
        Forward,
        Clear
    }

    private FillMode fillMode = FillMode.Forward;
    private boolean clearsAfterDetached = true;
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode == null ? FillMode.Forward : fillMode;
    }

    public boolean getClearsAfterDetached() {
        return clearsAfterDetached;
    }

    /** When true, {@link #clear()} runs as the view leaves its window. */
    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /** 0 loops forever, as in the library. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is drawn here: the loops are reported through the callback, one repeat per extra loop and
     * onFinished at the end, on the main thread. With loops 0 it runs until stopAnimation.
     */
    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        animating = true;
        if (loops <= 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!animating) {
                    return;
                }
                for (int i = 1; i < loops && callback != null; i++) {
                    callback.onRepeat();
                }
                animating = false;
                if (fillMode == FillMode.Clear) {
                    clear();
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    public void stopAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Drops what the view shows. */
    public void clear() {
        setImageDrawable(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clearsAfterDetached) {
            clear();
        }
    }
}
