package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.QuickLoginActivity;
import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.logic.UserManager;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {

    @Test
    public void logoutThenQuickLoginThenAutoLoginOnTheNextStartThenDeleteTheSavedAccount() throws Exception {
        Game game = Game.started();
        StandIn.server().official.addAccount("player1", "secret123", null);
        game.activity.login();
        game.accountLogin("player1", "secret123");
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        String success = "login success: player1 " + FusionSdkContext.curUserId;
        game.await(success);

        // After a logout the next login offers the saved account, which logs in with its token.
        game.activity.logout();
        game.await("logout");
        game.activity.login();
        QuickLoginActivity quick = Game.next(game.activity, QuickLoginActivity.class);
        assertEquals("player1", Game.text(quick, "ln5_tv_login_quick_account"));
        Game.click(quick, "ln5_btn_login_quick_login");
        game.await(success, 2);

        // Logged in again, the next start logs in by itself after login_sec seconds.
        game.activity.login();
        AutoLoginActivity auto = Game.next(game.activity, AutoLoginActivity.class);
        assertEquals("player1", Game.text(auto, "ln5_auto_login_account_txt"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The account has no phone and the server asks for binding: the save-account notice first.
        Game.click(Game.next(auto, SaveAccountActivity.class), "ln5_bind_notice_next_btn");
        game.await(success, 3);
        assertTrue(auto.isFinishing());
        assertEquals(2, StandIn.server().received.stream().filter(c -> c.path.equals("/V5/user/tokenLogin")).count());

        // A saved login that the server no longer takes: the login screen, without back and close.
        StandIn.server().official.loginTokens.clear();
        game.activity.login();
        auto = Game.next(game.activity, AutoLoginActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        LoginActivity login = Game.next(auto, LoginActivity.class);
        assertEquals(View.GONE, Game.view(login, "ln5_login_back_btn").getVisibility());
        assertEquals(View.GONE, Game.view(login, "ln5_login_close_btn").getVisibility());

        // Back on the quick login screen tells the game the login was cancelled.
        game.activity.logout();
        game.await("logout", 2);
        game.activity.login();
        Game.next(game.activity, QuickLoginActivity.class).onBackPressed();
        game.await("login failure: -102 用户取消登录");

        // Deleting the only saved account from the list leaves the entry screen.
        game.activity.logout();
        game.activity.login();
        quick = Game.next(game.activity, QuickLoginActivity.class);
        Game.click(quick, "ln5_ly_show_account_list");
        Game.window(quick, "ln5_account_edit_bar_edit").performClick();
        Game.window(quick, "ln5_imv_account_delete").performClick();
        Game.window(quick, "ln5_btn_delete_confirm").performClick();
        Game.next(quick, IndexActivity.class);
        assertNull(UserManager.getInstance(quick).getLastLoginUser(quick));
    }
}
