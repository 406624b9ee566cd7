package device.props;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Process-wide snapshot of the default display. rotation is in degrees (0, 90, 180 or 270) and
 * stays 0 until update is called.
 */
public class DisplayState {
    private static volatile DisplayState instance = null;

    public volatile int rotation = 0;

    private DisplayState() {
    }

    public static DisplayState getInstance() {
        if (null == instance) {
            synchronized (DisplayState.class) {
                if (null == instance) {
                    instance = new DisplayState();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the current rotation of the default display. A context without a window manager
     * leaves the last value.
     */
    public void update(Context context) {
        if (context == null) return;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return;
        Display display = wm.getDefaultDisplay();
        if (display == null) return;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
    }
}
