package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valrovan.Game;
import com.valrovan.Notices;
import com.valrovan.StandIn;
import com.valrovan.sdk.logic.RebateManger;
import com.valrovan.sdk.notifications.dialog.NativePopupDialog;
import com.valrovan.sdk.view.LnWebViewDialog;
import com.valrovan.sdk.view.RebateFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FloatMessageTest {

    @Test
    public void theMessageSetsTheFloatsRedDotAndOpenFlowOpensTheFloatsWindow() throws Exception {
        StandIn.option("rebate_open", "1");
        Game game = Notices.connected();
        game.activity.roleData("3", "r7", "12");
        StandIn.waitFor("the rebate float", () -> RebateManger.getInstance().getReBateFloatView() != null);
        RebateFloatView floatView = RebateManger.getInstance().getReBateFloatView();
        View dot = floatView.findViewById(floatView.getResources().getIdentifier("redbate_red_tips", "id", floatView.getContext().getPackageName()));

        Notices.push("message", "float_red_dot", "{\"show\":0}");
        StandIn.waitFor("the red dot to go", () -> dot.getVisibility() == View.GONE);
        Notices.push("message", "float_red_dot", "{\"show\":1}");
        StandIn.waitFor("the red dot", () -> dot.getVisibility() == View.VISIBLE);

        Notices.push("proto", "open_flow", "{\"bg\":\"\",\"content_img\":\"\",\"btn_img\":\"\",\"text\":\"打开福利\"}");
        NativePopupDialog dialog = Notices.shown(NativePopupDialog.class, null);
        Notices.view(dialog, "ln_notifications_iv_action").performClick();
        LnWebViewDialog window = Notices.shown(LnWebViewDialog.class, dialog);
        String url = Shadows.shadowOf(window.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://127.0.0.1:18443/rebate?access_token="));
    }
}
