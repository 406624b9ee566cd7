package com.valrovan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valrovan.game.GameActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * Test support: the example game started against the stand-in and initialised, what it printed, and the
 * screens it leads to, driven by their views' names as a player would.
 */
public final class Game {
    public final GameActivity activity;

    private Game(GameActivity activity) {
        this.activity = activity;
    }

    public static Game started() throws Exception {
        StandIn.server();
        Game game = new Game(Robolectric.buildActivity(GameActivity.class).setup().get());
        game.await("init success");
        return game;
    }

    /** Started, then logged in. */
    public static Game loggedIn() throws Exception {
        return started().logIn();
    }

    /** Logs the game in through the official screens with an account of the stand-in's. */
    public Game logIn() throws Exception {
        Game game = this;
        StandIn.server().official.addAccount("player1", "secret123", null);
        game.activity.login();
        IndexActivity index = next(game.activity, IndexActivity.class);
        click(index, "ln5_index_account_login_btn");
        LoginActivity login = next(index, LoginActivity.class);
        type(login, "ln5_login_accout_edt", "player1");
        type(login, "ln5_login_psw_edt", "secret123");
        click(login, "ln5_login_submit_btn");
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.await("login success: player1 " + FusionSdkContext.curUserId);
        return game;
    }

    public boolean printed(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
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
        StandIn.waitFor(line, () -> printed(line));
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

    public static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    public static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }
}
