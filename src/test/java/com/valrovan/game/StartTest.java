package com.valrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.valrovan.StandIn;
import com.valrovan.activity.SplashActivity;
import com.valrovan.application.CompatApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static boolean printed(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launcherLeadsThroughTheAgreedProtocolAndTheSplashToTheGameWhichInits() throws Exception {
        StandIn.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CompatApplication);
        assertTrue("the child application was created", printed("GameApplication onCreate"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog protocol = ShadowDialog.getLatestDialog();
        protocol.findViewById(splash.getResources().getIdentifier("ln_fusion_protocal_agree", "id", splash.getPackageName())).performClick();

        StandIn.waitFor("the splash to hand over", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(GameActivity.class, next).setup();
        StandIn.waitFor("init", () -> printed("init success") || ShadowLog.getLogsForTag(GameActivity.TAG).toString().contains("init failure"));
        assertTrue(ShadowLog.getLogsForTag(GameActivity.TAG).toString(), printed("init success"));
        assertTrue(StandIn.server().last("/sdk/app/initialize") != null);
        assertTrue(StandIn.server().last("/V5/app/initialize") != null);
        // No newer version: the update check tells the game there is none.
        StandIn.waitFor("the update check's answer", () -> printed("compat: {\"channel\":\"valrovan\",\"interfaceClass\":\"CheckUpdate\","
                + "\"methodName\":\"checkUpdate\",\"params\":{\"is_update\":\"0\",\"is_force\":\"0\"}}"));
        StandIn.waitFor("the activation report", () -> StandIn.server().last("/sdk/app/logo") != null);
        assertEquals(StandIn.config().getProperty("ln_fusion_appid"), StandIn.server().last("/sdk/app/logo").get("appid"));
    }
}
