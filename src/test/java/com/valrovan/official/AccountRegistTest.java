package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.AccountRegistActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountRegistTest {

    @Test
    public void refusesAnEmptyOrShortPasswordThenRegistersAndLogsTheGameIn() throws Exception {
        Game game = Game.started();

        game.activity.login();
        IndexActivity index = Game.next(game.activity, IndexActivity.class);
        Game.click(index, "ln5_index_account_login_btn");
        LoginActivity login = Game.next(index, LoginActivity.class);
        Game.click(login, "ln5_register_txt");
        AccountRegistActivity regist = Game.next(login, AccountRegistActivity.class);

        Game.type(regist, "ln4_account_regist_accout_edt", "newplayer1");
        for (String password : new String[] {"", "abc12"}) {
            Game.type(regist, "ln4_account_regist_psw_edt", password);
            Game.click(regist, "ln4_account_regist_submit_btn");
            ShadowLooper.idleMainLooper();
            assertEquals(Constant.Message.USER_PSW_FORMAT, ShadowToast.getTextOfLatestToast());
        }
        assertNull(StandIn.server().last("/V5/user/register"));

        Game.type(regist, "ln4_account_regist_psw_edt", "secret12");
        Game.click(regist, "ln4_account_regist_protocal_chk");
        Game.click(regist, "ln4_account_regist_submit_btn");
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.await("login success: newplayer1 " + FusionSdkContext.curUserId);
        assertEquals("secret12", StandIn.server().last("/V5/user/login").get("password"));
    }
}
