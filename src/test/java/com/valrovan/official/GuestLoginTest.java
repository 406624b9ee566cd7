package com.valrovan.official;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLoginShowsTheSaveAccountNoticeThenLogsTheGameIn() throws Exception {
        Game game = Game.started();

        game.activity.login();
        IndexActivity index = Game.next(game.activity, IndexActivity.class);
        Game.click(index, "ln5_index_guest_txt");
        SaveAccountActivity notice = Game.next(index, SaveAccountActivity.class);

        // The server made a guest account for this device and says it should be bound: the notice shows
        // the account and its password (sent encoded, 6 digits) before the game hears of the login.
        String account = ((TextView) Game.view(notice, "ln5_bind_notice_account_txt")).getText().toString();
        assertTrue(account.startsWith("guest"));
        assertTrue(((TextView) Game.view(notice, "ln5_bind_notice_password_txt")).getText().toString().matches("\\d{6}"));
        assertFalse(game.log().contains("login success"));

        // "Next" goes on as Back and Save do.
        Game.click(notice, "ln5_bind_notice_next_btn");
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.await("login success: " + account + " " + FusionSdkContext.curUserId);
    }
}
