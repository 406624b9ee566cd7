package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.OnlineTimeTask;
import com.valrovan.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    @Test
    public void enteringTheServerCollectsTheRoleAndStartsTheOnlineReport() throws Exception {
        Game game = Game.started().login("player7", "secret777");
        StandInServer server = StandIn.server();

        game.activity.roleData("3", "42", "12");
        StandIn.waitFor("the role collects", () -> server.last("/sdk/role/collect") != null && server.last("/V5/role/collect") != null);
        for (String path : new String[] {"/sdk/role/collect", "/V5/role/collect"}) {
            Map<String, String> role = server.last(path);
            assertEquals(Arrays.asList("3", "42", "role42", "12", "1"),
                    Arrays.asList(role.get("type"), role.get("roleid"), role.get("rolename"), role.get("level"), role.get("server_id")));
        }

        // The report starts with 1 s, then OnlineTimeTask counts init's alive seconds as Thread.sleep(1000)
        // calls on its own pool thread (no Robolectric clock to advance): the test ends each sleep early, and
        // the task counts an interrupted sleep as a second.
        String alive = String.valueOf(FusionSdkContext.initResult.getAlive());
        StandIn.waitFor("the first report", () -> server.last("/sdk/user/online") != null);
        assertEquals("1", server.last("/sdk/user/online").get("seconds"));
        assertEquals("300", alive);
        StandIn.waitFor("the task's thread", () -> timerThread() != null);
        Thread timer = timerThread();
        StandIn.waitFor("the report after " + alive + " s", () -> {
            for (int i = 0; i < 50; i++) {
                timer.interrupt();
                Thread.sleep(1);
            }
            return alive.equals(server.last("/sdk/user/online").get("seconds"));
        });
        assertEquals(2, server.received.stream().filter(call -> call.path.equals("/sdk/user/online")).count());
        assertEquals("42", server.last("/sdk/user/online").get("roleid"));
    }

    private static Thread timerThread() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(OnlineTimeTask.class.getName())) {
                    return thread.getKey();
                }
            }
        }
        return null;
    }
}
