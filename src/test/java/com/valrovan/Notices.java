package com.valrovan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.notifications.websocket.WebSocketManager;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Test support: the example game logged in and connected to the message centre, the announces the
 * stand-in pushes to it, and the dialogs they open.
 */
public final class Notices {

    private Notices() {
    }

    public static Game connected() throws Exception {
        Game game = Game.loggedIn("player1", "secret123");
        StandIn.waitFor("the message centre", () -> StandIn.server().notices.connected(FusionSdkContext.curUserId)
                && WebSocketManager.getInstance().isConnected());
        return game;
    }

    /** The stand-in pushes an announce of this scene to the logged-in user. */
    public static void push(String scene, String action, String data) throws Exception {
        assertTrue(StandIn.server().notices.push(FusionSdkContext.curUserId, scene, action, data));
    }

    /** The dialog of this type shown after {@code previous} (null: any), once the queue's gap has passed. */
    public static <T extends Dialog> T shown(final Class<T> type, final Dialog previous) throws Exception {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        StandIn.waitFor(type.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d != previous && d.isShowing();
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    /** The next ACTION_VIEW intent that {@code from} started (a link or scheme opened), or null. */
    public static Intent viewed(Activity from) {
        Intent intent;
        while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
