package com.valrovan.game;

import static org.junit.Assert.assertEquals;

import com.valrovan.StandIn;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.sdk.common.ThirdAssistPlatformWrapper;
import com.valrovan.sdk.logic.AssistSdkManager;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportMethodTest {

    /** The first entry of the properties that the report server took for this path and event. */
    static JSONObject reported(final String path, final String event) throws Exception {
        final Map<String, String>[] found = new Map[1];
        StandIn.waitFor(event + " at " + path, () -> {
            for (StandInServer.Call c : StandIn.server().received) {
                if (c.path.equals(path) && event.equals(c.params.get("event"))) {
                    found[0] = c.params;
                }
            }
            return found[0] != null;
        });
        JSONArray properties = new JSONArray(found[0].get("properties"));
        return properties.length() == 0 ? new JSONObject() : properties.getJSONObject(0);
    }

    @Test
    public void eachReportKeyReachesTheReportServerWithTheFieldsTheReportSdkPutsIn() throws Exception {
        StandIn.server();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIn.waitFor("init", () -> StartTest.printed("init success"));
        reported("/stat/app/activate", "activate");
        ValroVanSdk sdk = ValroVanSdk.getInstance(game);
        // Reports and calls go on through a wrapper set over the report platform (its tag is null).
        AssistSdkManager assist = AssistSdkManager.getInstance(game);
        assist.setWrapper(null, new ThirdAssistPlatformWrapper(assist.getPlatform(null)));

        sdk.valroVanReportMethod(game, "setUid", "{\"fu_uid\":\"f1\",\"ln_uid\":\"l1\",\"ouid\":\"o1\"}");
        sdk.valroVanReportMethod(game, "clientEvent", "{\"event\":\"enter_game\",\"data\":[{\"role_id\":\"r1\",\"role_name\":\"Ann\","
                + "\"server_id\":\"s1\",\"server_name\":\"S1\",\"level\":\"12\",\"power\":\"3000\"}]}");
        JSONObject role = reported("/stat/game/clientEvent", "enter_game");
        assertEquals("f1 l1 o1 12 3000", role.getString("fu_uid") + " " + role.getString("ln_uid") + " "
                + role.getString("ouid") + " " + role.getInt("level") + " " + role.getLong("power"));
        assertEquals(System.currentTimeMillis() / 1000, role.getLong("time"), 60);
        assertEquals(role.toString(), reported("/stat/user/online", "user_online").toString());

        String[][] keys = {
                // key, data, path, event, the field the report SDK puts in
                {"roleCeatePage", "", "/stat/user/roleCreatePage", "role_create_page", "fu_uid", "f1"},
                {"initialize", "", "/stat/app/initialize", "initialize", null, null},
                {"selectServer", "", "/stat/user/selectServer", "select_server", "ln_uid", "l1"},
                {"finishServer", "", "/stat/user/finishServer", "finish_server", "fu_uid", "f1"},
                {"enterGame", "", "/stat/user/enterGame", "enter_to_game", "ln_uid", "l1"},
                {"finishRoleNovice", "", "/stat/user/finishRoleNovice", "finish_role_novice", "fu_uid", "f1"},
                {"gameCert", "", "/stat/user/cert", "cert", "cert_type", "2"},
                {"clearCacheReport", "", "/stat/user/cleanCache", "user_clean_cache", "ln_uid", "l1"},
                {"gameLoadReportEvent", "{\"event\":\"load_done\",\"data\":{\"step\":\"3\"}}", "/stat/xcxGame/clientEvent", "load_done", "ouid", "o1"},
                {"lnsdkLogin", "{\"ln_uid\":\"l2\"}", "/stat/user/lnLogin", "ln_login", "ln_uid", "l2"},
                {"fusionLogin", "{\"fu_uid\":\"f2\",\"ln_uid\":\"l2\",\"ouid\":\"o2\"}", "/stat/user/fusionLogin", "fusion_login", "fu_uid", "f2"},
                {"browsePopup", "{\"role_id\":\"r1\"}", "/stat/sdk_popup_wecom/clientEvent", "browse_popup", "role_id", "r1"},
                {"clickPopup", "{\"role_id\":\"r2\"}", "/stat/sdk_popup_wecom/clientEvent", "click_popup", "role_id", "r2"},
        };
        for (String[] k : keys) {
            sdk.valroVanReportMethod(game, k[0], k[1]);
            JSONObject sent = reported(k[2], k[3]);
            if (k[4] != null) {
                assertEquals(k[0], k[5], sent.getString(k[4]));
            }
        }
        // The zone is the shipped serverId setting until the game sends its own.
        assertEquals(StandIn.config().getProperty("serverId"), StandIn.server().last("/stat/user/selectServer").get("game_zone_id"));
        sdk.valroVanInvokeMethod(game, "sendGameZoneId", "{\"game_zone_id\":\"zone-44\"}");
        sdk.valroVanReportMethod(game, "clientEvent", "{\"event\":\"level_up\",\"data\":[{\"level\":\"13\",\"power\":\"1\"}]}");
        reported("/stat/game/clientEvent", "level_up");
        assertEquals("zone-44", StandIn.server().last("/stat/game/clientEvent").get("game_zone_id"));
        sdk.valroVanReportMethod(game, "sdkCert", "");
        StandIn.waitFor("sdk cert", () -> "1".equals(new JSONArray(StandIn.server().last("/stat/user/cert").get("properties"))
                .getJSONObject(0).getString("cert_type")));

        sdk.valroVanReportMethod(game, "isOpenRetry", StandIn.config().getProperty("ln_fusion_appid"));
        StandIn.waitFor("the retry switch", () -> ValroVanReportContext.retry_report_switch == 1);
        assertEquals(StandIn.config().getProperty("ln_fusion_appid"), StandIn.server().last("/conf/init/get").get("appid"));
    }
}
