package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.notifications.websocket.WebSocketManager;
import com.valrovan.standin.NoticeSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Test
    public void afterLoginTheRoleReachesTheMessageCentreAndLogoutClosesIt() throws Exception {
        StandIn.option("ws_open_ms", "1500");
        Game game = Game.loggedIn("player1", "secret123");
        String uid = FusionSdkContext.curUserId;

        game.activity.roleData("3", "r7", "12");
        assertFalse(WebSocketManager.getInstance().isConnected());
        StandIn.waitFor("the role upload once the socket opens", () -> StandIn.server().last(NoticeSocket.UPINFO) != null);
        Map<String, String> role = StandIn.server().last(NoticeSocket.UPINFO);
        assertEquals("r7 1 12 " + uid + " 1001",
                role.get("role_id") + " " + role.get("server_no") + " " + role.get("level") + " " + role.get("ln_uid") + " " + role.get("appid"));
        game.activity.roleData("3", "r7", "13");
        StandIn.waitFor("the next level", () -> "13".equals(StandIn.server().last(NoticeSocket.UPINFO).get("level")));

        game.activity.logout();
        StandIn.waitFor("the socket to close", () -> !StandIn.server().notices.connected(uid));
        assertFalse(WebSocketManager.getInstance().isConnected());
    }
}
