package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.CertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineCertSuggestTest {

    @Test
    public void anOnlineAnswerOfAllowedWithType2SuggestsTheCertFormWhichThePlayerCanPutOff() throws Exception {
        StandIn.option("anti_addiction", "1");
        StandIn.option("online_limit", "3600");
        StandIn.option("online_type", "2");
        Game game = Game.started().login("player11", "secret1111");

        game.activity.roleData("3", "42", "12");
        CertActivity cert = Game.next(game.activity, CertActivity.class);
        assertEquals("put off: a later button", View.VISIBLE, Game.view(cert, "ln4_cert_later_btn").getVisibility());
        // The trial time left: the server's limit less the first second reported.
        assertTrue(Game.text(cert, "ln4_cert_time_txt"), Game.text(cert, "ln4_cert_time_txt").contains("00:59:59"));
        Game.click(cert, "ln4_cert_later_btn");
        assertTrue(cert.isFinishing());
        assertNull("no forced exit", OnlineExitTest.exitDialog());
        assertFalse(game.activity.isFinishing());
    }
}
