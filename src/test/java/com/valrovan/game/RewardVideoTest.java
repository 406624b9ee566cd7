package com.valrovan.game;

import static org.junit.Assert.assertEquals;

import com.valrovan.StandIn;
import com.valrovan.sdk.open.ValroVanSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    /** The params of the last compat callback that the game printed for this method. */
    static JSONObject compat(final String method) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        StandIn.waitFor("the " + method + " callback", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
                if (item.msg.startsWith("compat: ") && item.msg.contains("\"" + method + "\"")) {
                    found[0] = new JSONObject(item.msg.substring("compat: ".length()));
                }
            }
            return found[0] != null;
        });
        assertEquals("LnFusionAd " + StandIn.config().getProperty("ln_channel"),
                found[0].getString("interfaceClass") + " " + found[0].getString("channel"));
        return found[0].getJSONObject("params");
    }

    @Test
    public void theAdPluginLoadsThenShowsTheRewardVideoAndAnswersTheGamesCompatListener() throws Exception {
        StandIn.server();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIn.waitFor("init", () -> StartTest.printed("init success"));
        ValroVanSdk sdk = ValroVanSdk.getInstance(game);
        String unit = StandIn.config().getProperty("ad_unit_id");

        sdk.valroVanInvokeMethod(game, "initRewardVideo", "{\"ad_unit_id\":\"" + unit + "\"}");
        JSONObject load = compat("initRewardVideo");
        assertEquals("0 reward video loaded: " + unit, load.getString("ret") + " " + load.getString("msg"));

        sdk.valroVanInvokeMethod(game, "showRewardVideo", "{\"role_id\":\"r1\",\"server_id\":\"s1\"}");
        JSONObject show = compat("showRewardVideo");
        assertEquals("0 0", show.getString("ret") + " " + show.getString("isRewardValid"));
    }
}
