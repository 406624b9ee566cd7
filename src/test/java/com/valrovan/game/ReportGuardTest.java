package com.valrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valrovan.StandIn;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.util.SPUtil;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportGuardTest {

    static int count(String path) throws Exception {
        int n = 0;
        for (StandInServer.Call c : StandIn.server().received) {
            n += c.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aReportRepeatedRightAfterItselfIsDroppedButSentAgainAfterAnother() throws Exception {
        StandIn.option("ln_login_down_ms", "1500");
        StandIn.server();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIn.waitFor("init", () -> StartTest.printed("init success"));
        StandIn.waitFor("the first launch's activate", () -> count("/stat/app/activate") == 1);
        ValroVanSdk sdk = ValroVanSdk.getInstance(game);

        sdk.valroVanReportMethod(game, "selectServer", "");
        sdk.valroVanReportMethod(game, "selectServer", "");
        sdk.valroVanReportMethod(game, "finishServer", "");
        sdk.valroVanReportMethod(game, "selectServer", "");
        StandIn.waitFor("the reports", () -> count("/stat/user/finishServer") == 1 && count("/stat/user/selectServer") == 2);
        Thread.sleep(300);
        assertEquals(2, count("/stat/user/selectServer"));

        sdk.valroVanReportMethod(game, "lnsdkLogin", "{\"ln_uid\":\"l2\",\"r\":[1,2]}");
        StandIn.waitFor("the login report kept after its 8th tick", 20, () -> "[{\"ln_uid\":\"l2\",\"r\":[1,2]}]".equals(new SPUtil(game, "report_msg").getDataList("ln_login", String.class).toString()));
        assertEquals(5, count("/stat/user/lnLogin"));
        assertFalse(ValroVanReportContext.isLnLoginRetrying);
    }
}
