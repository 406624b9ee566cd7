package com.valrovan.sdk.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrovan.Game;
import com.valrovan.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** LdPlatform's exit ends the process (System.exit), so the game runs in a child JVM. */
public class LdExitTest {

    @RunWith(RobolectricTestRunner.class)
    public static class InChildJvm {
        @Test
        public void exit() throws Exception {
            StandIn.option("check_login", "1");
            StandIn.option("check_pay", "1");
            Game.channelBuild(LdPlatform.class.getName());
            Game game = Game.started();
            game.activity.exit();
            fail("the process is still running");
        }
    }

    @Test
    public void exitEndsTheProcessWithoutCallingTheGamesListener() throws Exception {
        String out = StandIn.runInChildJvm(InChildJvm.class);
        String tail = out.substring(Math.max(0, out.length() - 3000));
        assertTrue(tail, out.contains("[game] init success"));
        assertFalse(out.contains("[game] game exit") || out.contains("[game] channel exit"));
    }
}
