package com.valrovan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrovan.game.GameActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Test support: the example game started against the stand-in and initialised (or also logged in), what
 * it printed, and the screens it leads to, driven by their views' names as a player would.
 */
public final class Game {
    public final GameActivity activity;

    private Game(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * A channel build: its manifest names the channel's platform as the third-party platform (the example
     * game's manifest is the official build's, with the default platform only).
     */
    public static void channelBuild(String platformClass) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ln_platform_sdk.thirdparty_platform", platformClass);
    }

    public static Game started() throws Exception {
        StandIn.server();
        Game game = new Game(Robolectric.buildActivity(GameActivity.class).setup().get());
        game.await("init success");
        return game;
    }

    /** Logs in through the entry and account login screens, with an account that the server holds. */
    public Game login(String account, String password) throws Exception {
        StandIn.server().official.addAccount(account, password, null);
        activity.login();
        accountLogin(account, password);
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        await("login success: " + account + " " + FusionSdkContext.curUserId);
        return this;
    }

    /** Started, then logged in with a new official account through the login screens. */
    public static Game loggedIn(String account, String password) throws Exception {
        return started().login(account, password);
    }

    public boolean printed(String line) {
        return count(line) > 0;
    }

    /** How many times the game printed this line. */
    public int count(String line) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
            if (item.msg.equals(line)) {
                n++;
            }
        }
        return n;
    }

    /** Whether the SDK answered a method through the game's compat listener with these params (JSON). */
    public boolean answered(String method, String params) {
        return printed("compat: {\"channel\":\"valrovan\",\"interfaceClass\":\"SdkAgent\",\"methodName\":\"" + method + "\",\"params\":" + params + "}");
    }

    /** Everything the game printed. */
    public String log() {
        return ShadowLog.getLogsForTag(GameActivity.TAG).toString();
    }

    public void await(final String line) throws Exception {
        await(line, 1);
    }

    /** Waits until the game has printed this line {@code times} times in all. */
    public void await(final String line, final int times) throws Exception {
        StandIn.waitFor(line + " (" + times + ")", () -> count(line) >= times);
    }

    /** Logs in on the entry and account login screens that the game's login opened. */
    public void accountLogin(String account, String password) throws Exception {
        IndexActivity index = next(activity, IndexActivity.class);
        click(index, "ln5_index_account_login_btn");
        LoginActivity login = next(index, LoginActivity.class);
        type(login, "ln5_login_accout_edt", account);
        type(login, "ln5_login_psw_edt", password);
        click(login, "ln5_login_submit_btn");
    }

    /** The screen that {@code from} started, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        StandIn.waitFor(type.getSimpleName(), () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static View view(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /** The windows shown (screens, popups, dialogs, views added over the game), oldest first, once laid out. */
    private static List<View> windows(Activity screen) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windowManager = Shadow.extract(screen.getWindowManager());
        return windowManager.getViews();
    }

    /** The view with this id in the newest window that holds one. */
    public static View window(Activity screen, String id) {
        int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        List<View> roots = windows(screen);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(res);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The newest window of this type, e.g. a view added over the game. */
    public static <T extends View> T window(Activity screen, Class<T> type) {
        List<View> roots = windows(screen);
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (type.isInstance(roots.get(i))) {
                return type.cast(roots.get(i));
            }
        }
        return null;
    }

    public static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    public static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    public static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }
}
