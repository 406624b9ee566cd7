package com.valrovan.activity;

import static com.valrovan.activity.FloatWebViewTest.web;
import static org.junit.Assert.assertEquals;

import com.valrovan.Game;
import com.valrovan.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void bindPhoneOpensTheSdksBindPageOnlyForALoggedInPlayer() throws Exception {
        Game game = Game.started();
        game.activity.bindPhone();
        StandIn.waitFor("the call", () -> true);
        assertEquals(null, StandIn.server().last("/sdk/user/redirect"));

        game.login("player1", "secret123").activity.bindPhone();
        FloatWebViewActivity page = Game.next(game.activity, FloatWebViewActivity.class);
        assertEquals("lnSdkUrl://uc/user/bind", StandIn.server().last("/sdk/user/redirect").get("url"));
        String token = StandIn.server().last("/sdk/user/redirect").get("access_token");
        assertEquals("https://127.0.0.1:18443/uc/user/bind?access_token=" + token, Shadows.shadowOf(web(page)).getLastLoadedUrl());
    }
}
