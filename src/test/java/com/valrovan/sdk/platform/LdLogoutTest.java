package com.valrovan.sdk.platform;

import static org.junit.Assert.assertNull;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LdLogoutTest {

    @Test
    public void logoutReachesTheGameAndForgetsTheUser() throws Exception {
        StandIn.option("check_login", "1");
        StandIn.option("check_pay", "1");
        Game.channelBuild(LdPlatform.class.getName());
        Game game = Game.started();
        game.activity.login();
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);

        game.activity.logout();
        game.await("logout");
        assertNull(FusionSdkContext.curUserId);
    }
}
