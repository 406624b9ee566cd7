package com.valrovan.sdk.platform;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LdInitTest {

    @Test
    public void withLoginAndPayOpenedByTheServerOnlyTheLdPlatformInits() throws Exception {
        StandIn.option("check_login", "1");
        StandIn.option("check_pay", "1");
        Game.channelBuild(LdPlatform.class.getName());
        Game.started();
        assertTrue(FusionSdkContext.initResult.isOpenLogin() && FusionSdkContext.initResult.isOpenPay());
        assertNull("the official platform is not initialised", StandIn.server().last("/V5/app/initialize"));
    }
}
