package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.activity.ValroVanUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    @Test
    public void aForcedUpdateForTheAppsVersionStopsTheLoginAndItsButtonOpensTheLink() throws Exception {
        String link = "https://127.0.0.1:18443/download/game.apk?version=1.1.0";
        StandIn.option("forced_update_link", link);
        StandIn.option("forced_update_version", "2");
        Game game = Game.started();

        game.activity.login();
        ValroVanUpdateActivity update = Game.next(game.activity, ValroVanUpdateActivity.class);
        assertEquals(StandIn.config().getProperty("ln_fusion_ad_ver"), StandIn.server().last("/sdk/check/forcedUpdatePopup").get("version"));
        assertEquals("版本更新", Game.text(update, "tv_update_title"));
        assertEquals("请更新到最新版本", Game.text(update, "tv_update_content"));

        Game.click(update, "btn_update_confirm");
        Intent browser = Shadows.shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
        assertNull("no login screen", Shadows.shadowOf(game.activity).peekNextStartedActivity());
    }
}
