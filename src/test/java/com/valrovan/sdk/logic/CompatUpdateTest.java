package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.activity.CompatUpdateDialogActivity;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class CompatUpdateTest {

    @Test
    public void aNewerForcedPackageIsConfirmedDownloadedCheckedAndThenInstalledInsteadOfTheLogin() throws Exception {
        StandIn.option("latest_game_version", "1.1.0");
        StandIn.option("update_force", "1");
        Game game = Game.started();

        // The check after init offers the full package of 1.1.0; the player takes it.
        CompatUpdateDialogActivity confirm = Game.next(game.activity, CompatUpdateDialogActivity.class);
        assertEquals("1.0.0", StandIn.server().last("/sdk/check/compatupdate").get("game_version"));
        assertEquals("发现新版本 1.1.0", Game.text(confirm, "tv_update_title"));
        Game.click(confirm, "btn_update_confirm");
        StandIn.waitFor("the download", () -> AppCompatUpdateManager.getInstance().getState() == AppCompatUpdateManager.STATE_COMPLATE);

        // A forced update, downloaded: the login offers to install it instead of going on.
        game.activity.login();
        CompatUpdateDialogActivity install = Game.next(game.activity, CompatUpdateDialogActivity.class);
        String md5 = FusionSdkContext.checkCompatUpdateRsp.data.getMd5();
        File apk = new File(install.getIntent().getStringExtra("path"));
        assertEquals(md5 + ".apk", apk.getName());
        assertEquals(md5, Md5Util.getMd5(apk));
        // The package stays in the app's own files, and the installer reads it through a granted link.
        assertTrue(apk.getCanonicalPath().startsWith(game.activity.getFilesDir().getCanonicalPath() + File.separator));
        Game.click(install, "btn_update_confirm");
        Intent installer = Shadows.shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = install.getContentResolver().openInputStream(installer.getData())) {
            assertEquals(md5, Md5Util.getMd5(in.readAllBytes()));
        }
        assertNull("no login screen", Shadows.shadowOf(game.activity).peekNextStartedActivity());
    }
}
