package com.valrovan.official;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.CodeCountActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginTest {

    @Test
    public void logsTheGameInWithTheCodeSentToThePhone() throws Exception {
        Game game = Game.started();
        String phone = "13800000003";

        game.activity.login();
        IndexActivity index = Game.next(game.activity, IndexActivity.class);
        Game.type(index, "ln5_index_phone_edt", phone);
        Game.click(index, "ln5_index_phone_login_btn");
        CodeCountActivity code = Game.next(index, CodeCountActivity.class);

        // The code screen sends the sms itself; the sixth digit typed logs in.
        StandIn.waitFor("the sms", () -> StandIn.server().official.smsCodes.containsKey(phone + "|1"));
        Game.type(code, "ln5_phone_code_edittext", StandIn.server().official.smsCodes.get(phone + "|1"));
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.await("login success: " + phone + " " + FusionSdkContext.curUserId);
    }
}
