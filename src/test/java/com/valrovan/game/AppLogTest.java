package com.valrovan.game;

import static org.junit.Assert.assertEquals;

import com.valrovan.StandIn;
import com.valrovan.sdk.common.applog.config.ConfigWrapper;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @Test
    public void theGameStartActivatesTheEventLogWhichThenTakesTheGamesWhitelistedEvents() throws Exception {
        StandIn.server();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIn.waitFor("the activation's answer", () -> ConfigWrapper.getInstance().isOpenEventReport());
        Properties config = StandIn.config();
        Map<String, String> activation = StandIn.server().last("/api/v1/activation/activate");
        assertEquals(config.getProperty("ln_fusion_appid") + " " + config.getProperty("game_id") + " " + config.getProperty("ln_fusion_ver"),
                activation.get("appid") + " " + activation.get("game_id") + " " + activation.get("campaign"));

        ValroVanSdk sdk = ValroVanSdk.getInstance(game);
        sdk.valroVanReportMethod(game, "setUid", "{\"fu_uid\":\"f1\",\"ln_uid\":\"l1\",\"ouid\":\"o1\"}");
        sdk.valroVanReportMethod(game, "clientEvent", "{\"event\":\"enter_game\",\"data\":[{\"role_id\":\"r1\",\"role_name\":\"Ann\","
                + "\"server_id\":\"s1\",\"server_name\":\"S1\",\"level\":\"12\",\"power\":\"3000\"}]}");
        // Found among the reports: the SDK's own init event may be reported after it.
        StandIn.waitFor("the event log", () -> enterGameReport() != null);
        Map<String, String> log = enterGameReport();
        assertEquals("1 l1 f1 r1 s1 " + activation.get("uuid"), log.get("reporter") + " " + log.get("ln_uid") + " " + log.get("fu_uid")
                + " " + log.get("role_id") + " " + log.get("server_id") + " " + log.get("uuid"));
        JSONObject event = new JSONArray(log.get("event_data")).getJSONObject(0);
        assertEquals("Ann", new JSONObject(event.getString("event_props")).getString("role_name"));
    }

    private static Map<String, String> enterGameReport() throws Exception {
        for (StandInServer.Call call : StandIn.server().received) {
            if (call.path.equals("/api/v1/event_log/report") && call.params.get("event_data").contains("enter_game")) {
                return call.params;
            }
        }
        return null;
    }
}
