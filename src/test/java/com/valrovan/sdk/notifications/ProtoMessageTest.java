package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.Notices;
import com.valrovan.StandIn;
import com.valrovan.sdk.notifications.dialog.NativePopupDialog;
import com.valrovan.sdk.notifications.manager.DialogQueueManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProtoMessageTest {

    @Test
    public void protoMessagesShowOneAtATimeAndTheirButtonsRunTheirActions() throws Exception {
        Game game = Notices.connected();
        Notices.push("proto", "toast", "{\"bg\":\"\",\"content_img\":\"\",\"btn_img\":\"\",\"text\":\"首充双倍\",\"toast\":\"领取成功\"}");
        Notices.push("proto", "open_link", "{\"bg\":\"\",\"content_img\":\"\",\"btn_img\":\"\",\"text\":\"活动公告\",\"link\":\"https://127.0.0.1:18443/notice/event\"}");

        NativePopupDialog first = Notices.shown(NativePopupDialog.class, null);
        assertEquals("首充双倍", ((TextView) Notices.view(first, "ln_notifications_tv_message")).getText().toString());
        StandIn.waitFor("the second to wait its turn", () -> DialogQueueManager.getInstance().getQueueSize() == 1);
        assertSame(first, ShadowDialog.getLatestDialog());

        Notices.view(first, "ln_notifications_iv_action").performClick();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        NativePopupDialog second = Notices.shown(NativePopupDialog.class, first);
        assertEquals("活动公告", ((TextView) Notices.view(second, "ln_notifications_tv_message")).getText().toString());
        Notices.view(second, "ln_notifications_iv_action").performClick();
        assertEquals("https://127.0.0.1:18443/notice/event", Notices.viewed(game.activity).getDataString());
    }
}
