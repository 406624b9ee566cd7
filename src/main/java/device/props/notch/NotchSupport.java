package device.props.notch;

import android.graphics.Rect;
import android.view.Window;

import java.util.List;

/**
 * Notch (display cutout) queries for one vendor's API.
 */
public interface NotchSupport {

    boolean hasNotchInScreen(Window window);

    /**
     * The notch areas in window pixels; empty when there is none or it cannot be read.
     */
    List<Rect> getNotchRects(Window window);

    /**
     * "left_top_right_bottom_width_height" of the area left free of the notch, or "".
     */
    String getNotchInfo(Window window);
}
