package com.valrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.ChargeTest;
import com.valrovan.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    /** The game, inited, and its activation event answered by the server (the SDK logs the success). */
    private static GameActivity game() throws Exception {
        StandIn.server();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIn.waitFor("the activation event answered", () -> ShadowLog.getLogsForTag("ReportEventManager").toString().contains("report success."));
        return game;
    }

    @Test
    public void theInitedGameReportsItsActivation() throws Exception {
        game();
        Map<String, String> sent = StandIn.server().last("/api/stat/event");
        assertEquals("1", sent.get("event_type"));
        assertEquals(StandIn.config().getProperty("ln_fusion_appid"), sent.get("appid"));
        assertEquals("", sent.get("order_id"));
    }

    @Test
    public void aPurchaseOfAnUnpaidOrderIsCheckedAfterThreeMinutesAndReportedAsCheckedWithoutUpload() throws Exception {
        Game game = Game.loggedIn("player1", "secret123");
        game.activity.charge("game-order-1", 600);
        ChargeTest.playThePage(game, false);
        StandIn.waitFor("the purchase event", () -> "5".equals(StandIn.server().last("/api/stat/event").get("event_type")));
        assertEquals("600", StandIn.server().last("/api/stat/event").get("money"));

        StandIn.waitFor("the order check", 200, () -> "8".equals(StandIn.server().last("/api/stat/event").get("event_type")));
        assertEquals("game-order-1", StandIn.server().last("/sdk/pay/getOrderPayStatus").get("order_id"));
        Map<String, String> checked = StandIn.server().last("/api/stat/event");
        assertEquals("game-order-1", checked.get("order_id"));
        assertEquals("600", checked.get("money"));
        assertNull(StandIn.server().last(StandInServer.ZHITOU_PATH));
        assertFalse(ShadowLog.getLogsForTag(GameActivity.TAG).toString().contains("purchase reported"));
    }
}
