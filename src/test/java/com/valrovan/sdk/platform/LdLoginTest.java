package com.valrovan.sdk.platform;

import static org.junit.Assert.assertNull;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.open.ValroVanSdk;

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
        StandIn.option("login_ms", "1500");
        Game.channelBuild(LdPlatform.class.getName());
        Game game = Game.started();

        // The game goes to the background while the fusion login is on its way: the login is
        // cancelled and the game hears so; back in front, the next login goes through.
        game.activity.login();
        StandIn.waitFor("the fusion login request", () -> StandIn.server().last("/sdk/user/login") != null);
        ValroVanSdk sdk = ValroVanSdk.getInstance(game.activity);
        sdk.onStop(game.activity);
        game.await("login failure: -102 " + Constant.Message.HTTP_CANCEL);
        sdk.onStart(game.activity);

        game.activity.login();
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        JSONObject info = new JSONObject(StandIn.server().last("/sdk/user/login").get("info"));
        game.await("login success: " + info.getString("uid") + " " + FusionSdkContext.curUserId);
        assertNull("no official login screen", Shadows.shadowOf(game.activity).peekNextStartedActivity());
    }
}
