package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.valrovan.sdk.notifications.utils.LogUtil;

/**
 * Base of the message-centre dialogs (native, picture, webview).
 *
 * <ul>
 * <li>Uses the transparent dialog theme {@code LNNotificationsTransparentTheme} (looked up by
 * name, as the rest of the module does; the platform default is used when the app lacks it), and
 * in any case drops the title and makes the window background transparent, so only the
 * subclass's layout is seen, centred over a dimmed game.</li>
 * <li>Keeps the game's immersive mode: the window is shown not focusable, takes over the system
 * UI flags of the host activity, then becomes focusable (a focusable dialog would otherwise bring
 * the system bars back over a full-screen game).</li>
 * <li>A show that fails (host activity finishing or gone) is logged and followed by
 * {@link #dismiss()}, so subclasses that report their close from dismiss() still release the
 * dialog queue.</li>
 * </ul>
 */
public class BaseDialog extends Dialog {

    static final String THEME_NAME = "LNNotificationsTransparentTheme";

    public BaseDialog(Context context) {
        super(context, resolveTheme(context));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private static int resolveTheme(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(THEME_NAME, "style", context.getPackageName());
        if (id == 0) {
            LogUtil.w("Resource not found: type=style, name=" + THEME_NAME);
        }
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must come before the subclass's setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (RuntimeException e) {
            LogUtil.w("requestWindowFeature failed: " + e.getMessage());
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        Activity host = findActivity(getContext());
        if (host != null && (host.isFinishing() || isDestroyed(host))) {
            LogUtil.e("Host activity is finishing, dialog not shown: " + getClass().getSimpleName());
            dismiss();
            return;
        }
        Window window = getWindow();
        try {
            if (window != null && host != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            if (window != null && host != null) {
                Window hostWindow = host.getWindow();
                if (hostWindow != null) {
                    window.getDecorView().setSystemUiVisibility(
                            hostWindow.getDecorView().getSystemUiVisibility());
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (RuntimeException e) {
            // WindowManager.BadTokenException and the like: the host window is gone.
            LogUtil.e("Dialog show failed: " + e);
            dismiss();
        }
    }

    private static boolean isDestroyed(Activity activity) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
