package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.Notices;
import com.valrovan.StandIn;
import com.valrovan.sdk.notifications.activity.LNNotificationsAnimationActivity;
import com.valrovan.sdk.notifications.dialog.NativePopupDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnimationMessageTest {

    @Test
    public void theAnimationPlaysOverTheGameThenItsSceneDataShows() throws Exception {
        Game game = Notices.connected();
        String url = StandIn.server().putFile("/notice/gift.svga", "svga movie bytes".getBytes("UTF-8"));
        // A payload without animation data shows nothing and doesn't hold up the next message.
        Notices.push("animation", "close", "{}");
        String after = "{\"bg\":\"\",\"content_img\":\"\",\"btn_img\":\"\",\"text\":\"礼包已到账\"}";
        Notices.push("animation", "close", "{\"animation_data\":[{\"url\":\"" + url + "\",\"action\":\"close\",\"times\":2}],"
                + "\"scene_data\":{\"scene\":\"proto\",\"action\":\"close\",\"data\":" + JSONObject.quote(after) + "}}");

        StandIn.waitFor("the animation page", () -> Shadows.shadowOf(game.activity).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(game.activity).getNextStartedActivity();
        assertEquals(LNNotificationsAnimationActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LNNotificationsAnimationActivity> page =
                Robolectric.buildActivity(LNNotificationsAnimationActivity.class, intent).setup();
        StandIn.waitFor("the animation to play through", () -> page.get().isFinishing());
        assertNotNull("the pushed animation was loaded", StandIn.server().last("/notice/gift.svga"));
        page.pause().stop().destroy();

        NativePopupDialog dialog = Notices.shown(NativePopupDialog.class, null);
        assertEquals("礼包已到账", ((TextView) Notices.view(dialog, "ln_notifications_tv_message")).getText().toString());
    }
}
