package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.ForgetPasswordActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void resetsThePasswordWithTheSmsCodeThenLogsTheGameInWithTheNewOne() throws Exception {
        Game game = Game.started();
        String phone = "13800000002";
        StandIn.server().official.addAccount("player2", "oldpass1", phone);

        game.activity.login();
        IndexActivity index = Game.next(game.activity, IndexActivity.class);
        Game.click(index, "ln5_index_account_login_btn");
        LoginActivity login = Game.next(index, LoginActivity.class);
        Game.click(login, "ln5_login_forget_psw_btn");
        ForgetPasswordActivity forget = Game.next(login, ForgetPasswordActivity.class);

        Game.type(forget, "ln4_forget_password_phone_edt", phone);
        Game.click(forget, "ln4_forget_password_code_btn");
        StandIn.waitFor("the sms", () -> StandIn.server().official.smsCodes.containsKey(phone + "|3"));
        Game.type(forget, "ln4_forget_password_code_edt", StandIn.server().official.smsCodes.get(phone + "|3"));
        Game.type(forget, "ln4_forget_password_psw_edt", "newpass1");
        Game.click(forget, "ln4_forget_password_submit_btn");

        // The login screen opens again, where the phone number and the new password log its account in.
        login = Game.next(forget, LoginActivity.class);
        Game.type(login, "ln5_login_accout_edt", phone);
        Game.type(login, "ln5_login_psw_edt", "newpass1");
        Game.click(login, "ln5_login_submit_btn");
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.await("login success: player2 " + FusionSdkContext.curUserId);
        assertEquals(phone, StandIn.server().last("/V5/user/login").get("account"));
    }
}
