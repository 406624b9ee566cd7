package com.valrovan.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private static String init(ValroVanSdk sdk, Activity activity) throws Exception {
        final String[] result = new String[1];
        sdk.valroVanInit(activity, null, into(result));
        StandIn.waitFor("init result", () -> result[0] != null);
        return result[0];
    }

    private static CallbackHandler.OnInitListener into(final String[] result) {
        return new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure(int code, String message) {
                result[0] = String.valueOf(code);
            }
        };
    }

    @Test
    public void emptyAppKeyFailsWithItsCodeThenTheShippedConfigInitsBothLayers() throws Exception {
        StandIn.server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ValroVanSdk sdk = ValroVanSdk.getInstance(game);
        sdk.onCreate(game);
        String key = FusionSdkContext.fusionAppKey;

        // An init without a listener still settles, so the next one is answered.
        FusionSdkContext.fusionAppKey = "";
        sdk.valroVanInit(game, null, null);
        assertEquals("-109", init(sdk, game));
        assertEquals(null, StandIn.server().last("/sdk/app/initialize"));

        FusionSdkContext.fusionAppKey = key;
        sdk.valroVanInit(game, null, null);
        String[] later = new String[1];
        StandIn.waitFor("an init after the one without a listener", () -> {
            sdk.valroVanInit(game, null, into(later));
            return later[0] != null;
        });
        assertEquals("success", later[0]);
        assertEquals(1, StandIn.server().received.stream().filter(c -> c.path.equals("/sdk/app/initialize")).count());
        Map<String, String> sent = StandIn.server().last("/sdk/app/initialize");
        assertEquals(StandIn.config().getProperty("ln_fusion_appid"), sent.get("appid"));
        assertEquals(FusionSdkContext.initResult.getAccessToken().length(), 32);
        StandIn.waitFor("the compat update check", () -> StandIn.server().last("/sdk/check/compatupdate") != null);
        assertEquals(StandIn.config().getProperty("ln_appid"), StandIn.server().last("/V5/app/initialize").get("appid"));
    }
}
