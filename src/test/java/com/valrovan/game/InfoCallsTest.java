package com.valrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class InfoCallsTest {

    @Test
    public void infoCallsAnswerWithWhatInitLoginAndTheDeviceGave() throws Exception {
        StandIn.option("record_number", "ICP-2030-01");
        Game game = Game.loggedIn("player1", "secret123");
        GameActivity a = game.activity;
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Shadows.shadowOf((PowerManager) a.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);

        assertEquals(StandIn.server().last("/sdk/user/login").get("access_token"), a.invoke("getAccessToken", ""));
        JSONObject uid = (JSONObject) a.invoke("getLnUnionUid", "");
        assertEquals(FusionSdkContext.curUserId, uid.getString("ln_union_uid"));
        assertEquals("fu" + FusionSdkContext.curUserId, uid.getString("ln_fusion_uid"));
        assertEquals("1", a.invoke("isPowerSaveMode", ""));
        a.invoke("getRecord", "");
        a.invoke("getAndroid_ID", "");
        a.invoke("getDeviceUUID", "");
        a.invoke("getIpInfo", "");
        assertTrue(game.log(), game.answered("getRecord", "{\"record_number\":\"ICP-2030-01\",\"record_number_url\":\"\"}"));
        assertTrue(game.answered("getAndroid_ID", "{\"androidId\":\"a1b2c3\"}"));
        assertTrue(game.answered("getDeviceUUID", "{\"uuid\":\"" + StandIn.server().last("/sdk/app/initialize").get("uuid") + "\"}"));
        assertTrue(game.answered("getIpInfo", "{\"ip_info\":\"127.0.0.1\"}"));
        assertTrue(game.answered("isPowerSaveMode", "{\"saveMode\":\"1\"}"));
    }
}
