package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.MobileRegistActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobileRegistTest {

    @Test
    public void registersOnTheScreensSecondOpeningWithTheSmsCodeAfterRefusingAShortPasswordAndLogsTheGameIn() throws Exception {
        Game game = Game.started();
        String phone = "13800000001";

        game.activity.login();
        IndexActivity index = Game.next(game.activity, IndexActivity.class);
        Game.click(index, "ln5_index_register_txt");
        MobileRegistActivity first = Game.next(index, MobileRegistActivity.class);
        Game.click(first, "ln4_mobile_regist_back_ibtn");
        index = Game.next(first, IndexActivity.class);
        Game.click(index, "ln5_index_register_txt");
        MobileRegistActivity regist = Game.next(index, MobileRegistActivity.class);

        Game.type(regist, "ln4_mobile_regist_accout_edt", phone);
        Game.click(regist, "ln4_mobile_regist_code_btn");
        StandIn.waitFor("the sms", () -> StandIn.server().official.smsCodes.containsKey(phone + "|2"));
        Game.type(regist, "ln4_mobile_regist_code_edt", StandIn.server().official.smsCodes.get(phone + "|2"));
        Game.click(regist, "ln4_mobile_regist_protocal_chk");

        Game.type(regist, "ln4_mobile_regist_psw_edt", "abc12");
        Game.click(regist, "ln4_mobile_regist_submit_btn");
        ShadowLooper.idleMainLooper();
        assertEquals(Constant.Message.USER_PSW_FORMAT, ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.server().last("/V5/user/mobileRegister"));

        Game.type(regist, "ln4_mobile_regist_psw_edt", "secret12");
        Game.click(regist, "ln4_mobile_regist_submit_btn");
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.await("login success: " + phone + " " + FusionSdkContext.curUserId);
        assertTrue(regist.isFinishing());
    }
}
