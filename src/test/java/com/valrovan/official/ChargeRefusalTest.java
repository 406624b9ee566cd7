package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeRefusalTest {

    @Test
    public void aChargeBeforeLoginAndOneOfANegativeAmountAreRefused() throws Exception {
        Game game = Game.started();

        // Before login the code's real-name check has no login answer to read, and its own catch refuses the pay.
        game.activity.charge("B1", 600);
        game.await("charge failure: -106 " + Constant.Message.PAY_REQUEST_FAIL);
        assertNull(StandIn.server().last("/sdk/pay/request"));

        // The code has no amount check of its own: the fusion order's refusal reaches the game.
        game.login("player9", "secret999");
        game.activity.charge("B2", -600);
        game.await("charge failure: -40 订单号与金额有误");
        assertEquals("-600", StandIn.server().last("/sdk/pay/request").get("amount"));
        assertNull(StandIn.server().last("/V5/pay/webOrder"));
    }
}
