package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.view.PicPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PicPopupTest {

    private static Dialog popup() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PicPopup && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static String reported() throws Exception {
        return StandIn.server().last("/sdk/popup/recordBehavior").get("type");
    }

    private static long sent(String path) throws Exception {
        return StandIn.server().received.stream().filter(c -> c.path.equals(path)).count();
    }

    @Test
    public void enteringTheServerShowsThePopupAndWhatThePlayerDidIsReported() throws Exception {
        StandIn.option("pic_popups", "summer|1|1|0");
        Game game = Game.loggedIn("player1", "secret123");
        game.activity.roleData("3", "r1", "5");
        StandIn.waitFor("the popup", () -> popup() != null);
        assertEquals(FusionSdkContext.initResult.getAccessToken(), StandIn.server().last("/sdk/popup/sdkPushPopup").get("access_token"));
        assertEquals("4", reported());
        assertEquals("summer", StandIn.server().last("/sdk/popup/recordBehavior").get("rule_id"));
        ImageView picture = (ImageView) RebateTest.view(popup().getWindow().getDecorView(), "img_picpopup_pic");
        StandIn.waitFor("the picture", () -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        assertEquals(16 * "summer".length(), ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        picture.performClick();
        Intent link = Shadows.shadowOf(game.activity).getNextStartedActivity();
        assertEquals("https://127.0.0.1:18443/popup/summer", link.getDataString());
        StandIn.waitFor("the click report", () -> "0".equals(reported()));
        ((CheckBox) RebateTest.view(popup().getWindow().getDecorView(), "checkbox_picpopup_pic")).setChecked(true);
        RebateTest.view(popup().getWindow().getDecorView(), "img_picpopup_close").performClick();
        StandIn.waitFor("the today-no report", () -> "1".equals(reported()));
        assertEquals(null, popup());

        long reports = sent("/sdk/popup/recordBehavior");
        game.activity.roleData("3", "r1", "6");
        StandIn.waitFor("the second popup request", () -> sent("/sdk/popup/sdkPushPopup") == 2 && sent("/sdk/app/getRebateActV2") == 2);
        Thread.sleep(300);
        assertEquals(null, popup());
        assertEquals(reports, sent("/sdk/popup/recordBehavior"));
    }
}
