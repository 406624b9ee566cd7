/*
 * Reports the display notch by calling, through reflection, a vendor notch-size utility class
 * loaded with the window's class loader. hasNotchInScreen asks that class once and caches the
 * answer in instance fields. getNotchRects turns the two-number size from getNotchSize into one
 * Rect, placed first by configuration orientation and then by the rotation held in DisplayState.
 * getNotchInfo turns that Rect into a six-number, underscore-joined string kept in a static field
 * that all instances share, and returns the last stored string when no Rect is available.
 */
package device.props.notch;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.Window;

import device.props.DisplayState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotchDetector implements NotchSupport {
    /**
     * Loaded on the first getNotchRects call that has a context and reused afterwards;
     * hasNotchInScreen loads the class separately.
     */
    private Class notchUtilClass;
    /**
     * Once checked is true, hasNotchInScreen returns hasNotch without reflection; hasNotch stays
     * false whenever the lookup failed.
     */
    private boolean checked;
    private boolean hasNotch;
    /**
     * Starts empty and is returned unchanged by getNotchInfo whenever getNotchRects finds no Rect.
     */
    static String cachedNotchInfo = "";

    public NotchDetector() {
        super();
    }

    @Override
    public boolean hasNotchInScreen(Window window) {
        if (this.checked) return this.hasNotch;
        String err = "hasNotchInScreen Exception";
        boolean ret = false;
        Class hwNotchSizeUtil;
        try {
            hwNotchSizeUtil = window.getContext()
                    .getClassLoader()
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            this.checked = true;
            this.hasNotch = (boolean) hasNotchInScreen.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            err = "hasNotchInScreen ClassNotFoundException";
            // ret decides whether the failure is logged; anything caught only by the Throwable
            // branch is not logged.
            ret = true;
        } catch (NoSuchMethodException e) {
            err = "hasNotchInScreen NoSuchMethodException";
            ret = true;
        } catch (Exception e) {
            ret = true;
        } catch (Throwable e) {
        } finally {
            if (ret) Log.e("HuaWeiAlienScreen", err);
        }
        // Every path marks the check done, so a failed lookup is never retried and keeps reporting
        // false.
        this.checked = true;
        return this.hasNotch;
    }

    @Override
    public List<Rect> getNotchRects(Window window) {
        List<Rect> ret = new ArrayList<>();
        if (window == null) return ret;
        Rect r = new Rect();
        String err = "";
        boolean d = false;
        try {
            Context ctx = window.getContext();
            if (this.notchUtilClass == null && ctx != null)
                this.notchUtilClass = ctx.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Without a context the class can't be loaded, and an empty list is returned.
            if (this.notchUtilClass == null) return ret;
            Method get = this.notchUtilClass.getMethod("getNotchSize");
            int[] size = (int[]) get.invoke(this.notchUtilClass);
            if (size == null) return ret;
            Resources res = ctx.getResources();
            if (res == null) return ret;
            // size[0] and size[1] are swapped in role between the two branches below: size[0] is
            // the vertical extent in landscape but the horizontal extent in portrait.
            int notchH = size[0];
            int notchW = size[1];
            Configuration c = window.getContext().getResources().getConfiguration();
            // Example: heightPixels 1080, size {80, 200} gives top (1080 - 80) / 2 = 500 and Rect
            // (0, 500, 200, 580) on the left edge.
            if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                r.left = 0;
                r.top = (res.getDisplayMetrics().heightPixels - notchH) / 2;
                r.right = notchW;
                r.bottom = r.top + notchH;
            } else {
                // Example: widthPixels 1080, size {200, 80} gives left 440 and Rect (440, 0, 640,
                // 80), centered on the top edge.
                r.left = (res.getDisplayMetrics().widthPixels - notchH) / 2;
                r.top = 0;
                r.right = r.left + notchH;
                r.bottom = notchW;
            }
            // Rotation 90 or 270 replaces the Rect computed above; 0 and any other value keep it.
            int rotation = DisplayState.getInstance().rotation;
            switch (rotation) {
                case 0: break;
                case 90: {
                    // For rotation 90 the notch sits on the right edge, centered vertically.
                    r.left = res.getDisplayMetrics().widthPixels - notchW;
                    r.top = (res.getDisplayMetrics().heightPixels - notchH) / 2;
                    r.right = r.left + notchW;
                    r.bottom = r.top + notchH;
                    break;
                }
                case 270: {
                    r.left = 0;
                    r.top = (res.getDisplayMetrics().heightPixels - notchH) / 2;
                    r.right = notchW;
                    r.bottom = r.top + notchH;
                    break;
                }
            }

            ret.add(r);
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", so the log call always receives a
            // string.
            err = String.valueOf(e.getMessage());
            d = true;
        } finally {
            if (d) Log.e("HuaWeiAlienScreen", err);
        }
        return ret;
    }

    @Override
    public String getNotchInfo(Window window) {
        List<Rect> rects = this.getNotchRects(window);
        if (rects.size() < 1) return cachedNotchInfo;
        // The Rect's sides give the notch size along each axis, independent of which edge it sits
        // on.
        int notchW = Math.abs(rects.get(0).right - rects.get(0).left);
        int notchH = Math.abs(rects.get(0).bottom - rects.get(0).top);
        Resources res = window.getContext().getResources();
        int rotation = DisplayState.getInstance().rotation;
        switch (rotation) {
            case 0: break;
            case 90: {
                // Example: widthPixels 2340, heightPixels 1080, notchW 80 gives
                // "0_0_2260_1080_2340_1080".
                cachedNotchInfo = "0_0_" + (res.getDisplayMetrics().widthPixels - notchW) + "_" +
                        res.getDisplayMetrics().heightPixels + "_" +
                        res.getDisplayMetrics().widthPixels + "_" +
                        res.getDisplayMetrics().heightPixels;
                break;
            }
            case 270: {
                // Same layout as rotation 90, but with notchW as the first value:
                // "80_0_2260_1080_2340_1080" for the same numbers.
                cachedNotchInfo = notchW + "_0_" + (res.getDisplayMetrics().widthPixels - notchW) + "_" +
                        res.getDisplayMetrics().heightPixels + "_" +
                        res.getDisplayMetrics().widthPixels + "_" +
                        res.getDisplayMetrics().heightPixels;
            }
        }
        // For rotation 0 the string is built only in landscape and only while nothing is stored
        // yet; otherwise the earlier string is returned unchanged.
        if (cachedNotchInfo.equals("") && res.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE && rotation == 0) {
            cachedNotchInfo = notchW + "_0_" +
                    (res.getDisplayMetrics().widthPixels - notchW) + "_" +
                    res.getDisplayMetrics().heightPixels + "_" +
                    res.getDisplayMetrics().widthPixels + "_" +
                    res.getDisplayMetrics().heightPixels;
        }
        return cachedNotchInfo;
    }
}
