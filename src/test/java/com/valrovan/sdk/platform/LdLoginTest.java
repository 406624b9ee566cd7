package com.valrovan.sdk.platform;

import static org.junit.Assert.assertNull;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LdLoginTest {

    @Test
    public void theLdUserIsLoggedInToTheFusionLayerAndReachesTheGame() throws Exception {
        StandIn.option("check_login", "1");
        StandIn.option("check_pay", "1");
        Game.channelBuild(LdPlatform.class.getName());
        Game game = Game.started();

        game.activity.login();
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        JSONObject info = new JSONObject(StandIn.server().last("/sdk/user/login").get("info"));
        game.await("login success: " + info.getString("uid") + " " + FusionSdkContext.curUserId);
        assertNull("no official login screen", Shadows.shadowOf(game.activity).peekNextStartedActivity());
    }
}
