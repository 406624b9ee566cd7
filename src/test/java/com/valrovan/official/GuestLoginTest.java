package com.valrovan.official;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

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

        // "Save" asks for storage, keeps a picture of the notice in the shared folder, then goes on.
        Game.click(notice, "ln5_bind_notice_save_btn");
        ShadowActivity.PermissionsRequest ask = Shadows.shadowOf(notice).getLastRequestedPermission();
        assertTrue(Arrays.asList(ask.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        notice.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(Environment.getExternalStorageDirectory(), "valrovan/save/" + account + ".png").length() > 0);
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.await("login success: " + account + " " + FusionSdkContext.curUserId);
    }
}
