package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;

import com.valrovan.Game;
import com.valrovan.Notices;
import com.valrovan.sdk.notifications.dialog.PicturePopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureMessageTest {

    @Test
    public void picturesShowTheirDontShowBoxAsPushedJumpOnTapAndCloseToTheNext() throws Exception {
        Game game = Notices.connected();
        Notices.push("picture", "close", "{\"pic_url\":\"https://127.0.0.1:18443/notice/a.png\",\"is_jump\":1,"
                + "\"url\":\"https://127.0.0.1:18443/notice/a\",\"push_close_type\":\"0\",\"rule_id\":7}");
        Notices.push("picture", "close", "{\"pic_url\":\"https://127.0.0.1:18443/notice/b.png\",\"close_text\":\"今日不再提醒\","
                + "\"is_jump\":1,\"url\":\"https://127.0.0.1:18443/notice/b\",\"push_close_type\":\"1\",\"rule_id\":8}");

        // close type 0: no box; closing it (even one that can jump) lets the next one show
        PicturePopupDialog first = Notices.shown(PicturePopupDialog.class, null);
        assertEquals(View.GONE, Notices.view(first, "ln_notifications_cb_dont_show_today").getVisibility());
        Notices.view(first, "ln_notifications_iv_close").performClick();

        PicturePopupDialog second = Notices.shown(PicturePopupDialog.class, first);
        CheckBox dontShow = (CheckBox) Notices.view(second, "ln_notifications_cb_dont_show_today");
        assertEquals("今日不再提醒", dontShow.getText().toString());
        Notices.view(second, "ln_notifications_iv_picture").performClick();
        assertEquals("https://127.0.0.1:18443/notice/b", Notices.viewed(game.activity).getDataString());
        dontShow.performClick();
        Notices.view(second, "ln_notifications_iv_close").performClick();
        assertFalse(second.isShowing());
    }
}
