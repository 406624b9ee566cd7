package com.valrovan.official;

import com.valrovan.Game;
import com.valrovan.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyMobileTest {

    @Test
    public void verifyMobileAnswersWhetherTheLoggedInAccountHasAPhone() throws Exception {
        Game game = Game.loggedIn("player1", "secret123");
        game.activity.verifyMobile();
        game.await("verify mobile failure: -107 该账号未绑定手机");

        StandIn.server().official.addAccount("player1", "secret123", "13800000000");
        game.activity.verifyMobile();
        game.await("verify mobile success");
    }
}
