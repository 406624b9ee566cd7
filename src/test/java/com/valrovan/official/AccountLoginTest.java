package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void wrongPasswordShowsTheServersErrorThenTheRightOneLogsTheGameIn() throws Exception {
        Game game = Game.started();
        StandIn.server().official.addAccount("player1", "secret123", null);

        game.activity.login();
        IndexActivity index = Game.next(game.activity, IndexActivity.class);
        Game.click(index, "ln5_index_account_login_btn");
        LoginActivity login = Game.next(index, LoginActivity.class);

        Game.type(login, "ln5_login_accout_edt", "player1");
        Game.type(login, "ln5_login_psw_edt", "wrong-password");
        Game.click(login, "ln5_login_submit_btn");
        StandIn.waitFor("the error", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(game.log().contains("login success"));

        Game.type(login, "ln5_login_psw_edt", "secret123");
        Game.click(login, "ln5_login_submit_btn");
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.await("login success: player1 " + FusionSdkContext.curUserId);
        assertEquals("player1", StandIn.server().last("/V5/user/login").get("account"));
    }
}
