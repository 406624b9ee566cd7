package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.view.RedBateGetDialog;
import com.valrovan.sdk.view.RedBateGetDialogNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RebateTest {

    static View view(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    static String text(Dialog d, String id) {
        return ((TextView) view(d.getWindow().getDecorView(), id)).getText().toString();
    }

    private static List<Dialog> envelopes() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RedBateGetDialog && d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    @Test
    public void enteringTheServerShowsTheRebateBallAndEachReachedLevelIsARedEnvelopeToClaimWhileTheNewPlayersCountsDown() throws Exception {
        StandIn.option("rebate_open", "1");
        Game game = Game.loggedIn("player1", "secret123");
        game.activity.roleData("3", "r1", "35");
        StandIn.waitFor("the rebate ball", () -> RebateManger.getInstance().getReBateFloatView() != null);
        assertEquals(FusionSdkContext.curUserId, StandIn.server().last("/sdk/app/getRebateActV2").get("ln_uid"));
        assertEquals(View.VISIBLE, view(RebateManger.getInstance().getReBateFloatView(), "redbate_red_tips").getVisibility());
        game.activity.invoke("is_show_redbate", "");
        assertTrue(game.answered("is_show_redbate", "{\"is_show_redbate\":\"1\"}"));

        game.activity.invoke("checkRebateFinish", "{\"type\":\"1\"}");
        assertEquals(null, StandIn.server().last("/sdk/app/checkRebateFinish"));

        game.activity.invoke("checkRebateFinish", "{\"type\":\"1\",\"ext\":\"35\"}");
        StandIn.waitFor("two red envelopes", () -> envelopes().size() == 2);
        assertEquals(FusionSdkContext.rebate_tk, StandIn.server().last("/sdk/app/checkRebateFinish").get("tk"));
        Dialog ten = envelopes().get(1);
        assertEquals("等级达到10级，红包可领取", text(ten, "dialog_content"));
        view(ten.getWindow().getDecorView(), "get_redBate_btn").performClick();
        StandIn.waitFor("the next target", () -> text(ten, "dialog_content").equals("下一个红包：等级达到50级"));
        assertEquals(View.VISIBLE, view(ten.getWindow().getDecorView(), "get_redBate_know_btn").getVisibility());
        view(ten.getWindow().getDecorView(), "get_redBate_know_btn").performClick();

        game.activity.invoke("checkRebateFinish", "{\"type\":\"1\",\"ext\":\"35\"}");
        StandIn.waitFor("the one left", () -> envelopes().size() == 1 && text(envelopes().get(0), "dialog_content").startsWith("等级达到30级"));

        Dialog welcome = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RedBateGetDialogNew).findFirst().get();
        while (welcome.isShowing() && !"00:01".equals(text(welcome, "ln_fusion_redbate_min") + ":" + text(welcome, "ln_fusion_redbate_sec"))) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue("the new player's envelope counted down to 00:01", welcome.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(welcome.isShowing());
    }
}
