package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.CertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineCertTest {

    @Test
    public void anOnlineAnswerOfNotAllowedWithType2ForcesTheCertFormAndCertifyingKeepsThePlayerIn() throws Exception {
        StandIn.option("anti_addiction", "1");
        StandIn.option("online_limit", "1");
        StandIn.option("online_type", "2");
        Game game = Game.started().login("player9", "secret999");

        game.activity.roleData("3", "42", "12");
        CertActivity cert = Game.next(game.activity, CertActivity.class);
        assertEquals("您今日的游戏时间已用完", Game.text(cert, "ln4_cert_msg_txt"));
        assertEquals("forced: no later button", View.GONE, Game.view(cert, "ln4_cert_later_btn").getVisibility());

        Game.type(cert, "ln4_cert_name_edt", "张三");
        Game.type(cert, "ln4_cert_idnum_edt", "11010519491231002X");
        Game.click(cert, "ln4_cert_submit_btn");
        StandIn.waitFor("the certification", cert::isFinishing);
        assertEquals("11010519491231002X", StandIn.server().last("/V5/user/certification").get("idnum"));
        assertNull("no forced exit", OnlineExitTest.exitDialog());
        assertFalse(game.activity.isFinishing());
    }
}
