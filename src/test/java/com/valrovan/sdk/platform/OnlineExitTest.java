package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


/** The forced exit ends the process (System.exit), so the game runs in a child JVM. */
public class OnlineExitTest {

    @RunWith(RobolectricTestRunner.class)
    public static class InChildJvm {
        @Test
        public void forcedExit() throws Exception {
            StandIn.option("anti_addiction", "1");
            StandIn.option("online_limit", "1");
            StandIn.option("online_type", "1");
            Game game = Game.started().login("player10", "secret1010");

            game.activity.roleData("3", "42", "12");
            StandIn.waitFor("the exit dialog", () -> exitDialog() != null);
            AlertDialog dialog = exitDialog();
            assertEquals("您今日的游戏时间已用完", Shadows.shadowOf(dialog).getMessage().toString());
            assertTrue("the player can't put it off", !Shadows.shadowOf(dialog).isCancelable());
            System.out.println("[test] exit dialog shown");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            fail("the process is still running");
        }
    }

    /** The plain alert dialog shown over the game (the rebate dialog that role data also opens is its own class). */
    static AlertDialog exitDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getClass() == AlertDialog.class && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void notAllowedOnlineWithType1ShowsTheExitDialogWhoseButtonEndsTheProcess() throws Exception {
        String out = StandIn.runInChildJvm(InChildJvm.class);
        String tail = out.substring(Math.max(0, out.length() - 3000));
        assertTrue(tail, out.contains("[test] exit dialog shown"));
    }
}
