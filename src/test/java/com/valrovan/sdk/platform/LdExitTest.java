package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrovan.Game;
import com.valrovan.StandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), JUnitCore.class.getName(), InChildJvm.class.getName()));
        Process child = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        String tail = out.substring(Math.max(0, out.length() - 3000));
        assertEquals(tail, 0, child.exitValue());
        assertTrue(tail, out.contains("[game] init success"));
        assertFalse(out.contains("[game] game exit") || out.contains("[game] channel exit"));
    }
}
