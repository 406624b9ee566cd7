package com.valrovan.sdk.notifications.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.valrovan.sdk.notifications.manager.SvgaPlayerManager;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.utils.ViewUtil;
import com.valrovan.sdk.notifications.websocket.response.AnimationContent;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen transparent page that plays the SVGA animations of an "animation" message over the
 * game, one after the other, then closes. Its close listener (AnimationDialogManager) then queues
 * the message's scene_data, which the dialog queue shows on the game activity.
 *
 * <ul>
 * <li>Each animation is loaded from its {@code url} (http/https; any other value is read as an
 * asset name) through SvgaPlayerManager and played {@code times} times; a missing or
 * non-positive count plays it once (SVGA would loop a 0 count forever).</li>
 * <li>An animation that fails to load is skipped; once the last one has ended (or failed) the page
 * closes.</li>
 * <li>Tapping the animation closes the page when that animation's {@code action} is "close";
 * the back key always closes it.</li>
 * <li>The close listener is called exactly once when the page is gone (not on a configuration
 * change), also when the page cannot be started.</li>
 * </ul>
 *
 * Needs a manifest entry with a translucent theme (LNNotificationsBaseTransparentTheme).
 */
public class LNNotificationsAnimationActivity extends Activity {

    public static final String EXTRA_ANIMATION_DATA = "ln_notifications_animation_data";

    public interface OnActivityCloseListener {
        void onActivityClosed();
    }

    /** Listener of the page being started; taken over by the page in onCreate. */
    private static OnActivityCloseListener sPendingListener;
    /** Request id of the page sPendingListener belongs to, sent in its intent. */
    private static int sPendingRequestId;
    /** Listeners of pages asked for earlier or being recreated, by request id. */
    private static final Map<Integer, OnActivityCloseListener> sWaitingListeners = new HashMap<>();
    private static final String EXTRA_REQUEST_ID = "ln_notifications_animation_request_id";

    private int requestId;
    private OnActivityCloseListener closeListener;
    private ArrayList<AnimationContent.AnimationData> animations;
    private int index = -1;
    private SVGAImageView svgaView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean closed;

    /**
     * Opens the page over {@code activity} to play {@code animations}. With nothing to play, or
     * when the page cannot be started, the listener is called at once.
     */
    public static void startActivity(Activity activity, List<AnimationContent.AnimationData> animations,
                                     OnActivityCloseListener listener) {
        if (activity == null || activity.isFinishing() || animations == null || animations.isEmpty()) {
            LogUtil.e("Animation page not started: activity=" + activity + ", animations=" + animations);
            notifyClosed(listener);
            return;
        }
        if (sPendingListener != null) {
            // A page that was asked for but not created yet: it takes its listener by request id.
            sWaitingListeners.put(sPendingRequestId, sPendingListener);
        }
        Intent intent = new Intent(activity, LNNotificationsAnimationActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_ANIMATION_DATA, new ArrayList<>(animations));
        intent.putExtra(EXTRA_REQUEST_ID, ++sPendingRequestId);
        sPendingListener = listener;
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } catch (RuntimeException e) {
            // ActivityNotFoundException when the manifest entry is missing, among others.
            LogUtil.e("Animation page start failed: " + e);
            if (sPendingListener == listener) {
                sPendingListener = null;
            }
            notifyClosed(listener);
        }
    }

    private static void notifyClosed(OnActivityCloseListener listener) {
        if (listener == null) {
            return;
        }
        try {
            listener.onActivityClosed();
        } catch (RuntimeException e) {
            LogUtil.e("onActivityClosed failed: " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = getIntent();
        requestId = start != null ? start.getIntExtra(EXTRA_REQUEST_ID, 0) : 0;
        if (sWaitingListeners.containsKey(requestId)) {
            closeListener = sWaitingListeners.remove(requestId);
        } else if (requestId == sPendingRequestId) {
            closeListener = sPendingListener;
            sPendingListener = null;
        }

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtil.HideSystemUi(window);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.TRANSPARENT);
        svgaView = new SVGAImageView(this);
        svgaView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        svgaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnimationClick();
            }
        });
        root.addView(svgaView);
        setContentView(root);

        animations = readAnimations(getIntent());
        if (animations.isEmpty()) {
            LogUtil.e("No animation data, closing");
            finish();
            return;
        }
        try {
            SvgaPlayerManager.getInstance().bindAnimationView(svgaView);
        } catch (RuntimeException e) {
            LogUtil.e("bindAnimationView failed: " + e);
        }
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                LogUtil.i("animation finished: " + index);
                playNext();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        playNext();
    }

    @SuppressWarnings("deprecation")
    private static ArrayList<AnimationContent.AnimationData> readAnimations(Intent intent) {
        ArrayList<AnimationContent.AnimationData> list = null;
        if (intent != null) {
            try {
                list = intent.getParcelableArrayListExtra(EXTRA_ANIMATION_DATA);
            } catch (RuntimeException e) {
                LogUtil.e("Bad animation data: " + e);
            }
        }
        ArrayList<AnimationContent.AnimationData> result = new ArrayList<>();
        if (list != null) {
            for (AnimationContent.AnimationData data : list) {
                if (data != null) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    private AnimationContent.AnimationData current() {
        return index >= 0 && index < animations.size() ? animations.get(index) : null;
    }

    /** Plays the next animation, or closes the page after the last one. */
    private void playNext() {
        if (isFinishing()) {
            return;
        }
        index++;
        final AnimationContent.AnimationData data = current();
        if (data == null) {
            LogUtil.i("all animations played, closing");
            finish();
            return;
        }
        final int position = index;
        String url = data.getUrl();
        LogUtil.i("play animation " + position + ": " + data);
        SvgaPlayerManager.SvgaListener listener = new SvgaPlayerManager.SvgaListener() {
            @Override
            public void onParseComplete(final SVGAVideoEntity videoItem) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (position == index) {
                            play(videoItem, data.getLoops());
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("animation " + position + " load failed: " + e);
                        if (position == index) {
                            playNext();
                        }
                    }
                });
            }
        };
        try {
            if (url == null || url.trim().isEmpty()) {
                listener.onError(new IllegalArgumentException("empty url"));
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                SvgaPlayerManager.getInstance().loadFromUrl(url, listener);
            } else {
                SvgaPlayerManager.getInstance().loadFromAssets(url, listener);
            }
        } catch (RuntimeException e) {
            // IllegalStateException when the SDK was not initialised (no parser).
            listener.onError(e);
        }
    }

    private void play(SVGAVideoEntity videoItem, int loops) {
        if (isFinishing() || svgaView == null) {
            return;
        }
        svgaView.setVideoItem(videoItem);
        svgaView.setLoops(loops > 0 ? loops : 1);
        svgaView.startAnimation();
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void onAnimationClick() {
        AnimationContent.AnimationData data = current();
        if (data != null && AnnounceContent.Action.ACTION_CLOSE.equals(data.getAction())) {
            LogUtil.i("animation closed by tap");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        if (svgaView != null) {
            svgaView.setCallback(null);
            svgaView.stopAnimation();
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (svgaView != null) {
            svgaView.setCallback(null);
            svgaView.stopAnimation();
        }
        SvgaPlayerManager.getInstance().destroy();
        svgaView = null;
        super.onDestroy();
        if (isChangingConfigurations()) {
            // The recreated page takes the listener over.
            sWaitingListeners.put(requestId, closeListener);
            return;
        }
        if (!closed) {
            closed = true;
            OnActivityCloseListener listener = closeListener;
            closeListener = null;
            notifyClosed(listener);
        }
    }
}
