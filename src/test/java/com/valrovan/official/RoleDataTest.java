package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import com.valrovan.Game;
import com.valrovan.StandIn;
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

        // The online report starts at once with its first second, for this role.
        StandIn.waitFor("the first online report", () -> server.last("/sdk/user/online") != null);
        assertEquals("1", server.last("/sdk/user/online").get("seconds"));
        assertEquals("42", server.last("/sdk/user/online").get("roleid"));
    }
}
