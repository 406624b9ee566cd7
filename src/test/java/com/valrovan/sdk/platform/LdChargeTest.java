package com.valrovan.sdk.platform;

import static org.junit.Assert.assertTrue;

import com.ld.sdk.LdSdkManger;
import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LdChargeTest {

    @Test
    public void theOrderGoesToTheLdChargeViewAndItsUnpaidOrCancelledAnswerReachesTheGame() throws Exception {
        StandIn.option("check_login", "1");
        StandIn.option("check_pay", "1");
        Game.channelBuild(LdPlatform.class.getName());
        Game game = Game.started();
        game.activity.login();
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.activity.roleData("3", "r1", "10");
        assertTrue("LD took the role of its user", ShadowLog.getLogsForTag("LdPlatform").toString().contains("0--role r1 entered server 1"));

        game.activity.charge("order1", 600);
        game.await("charge failure: -203 order Forder1 of 600 not paid");

        LdSdkManger.payAnswersCancel = true;
        game.activity.charge("order2", 600);
        game.await("charge failure: -203 用户取消支付");
    }
}
