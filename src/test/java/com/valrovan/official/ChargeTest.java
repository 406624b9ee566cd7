package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.webkit.WebView;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.WebViewJS;
import com.valrovan.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    @Test
    public void eachChargeOrdersAndOpensThePayPageWhoseResultReachesTheGame() throws Exception {
        Game game = Game.started().login("player8", "secret888");
        StandInServer server = StandIn.server();
        String unpaid = "charge failure: -1 " + game.activity.getString(
                game.activity.getResources().getIdentifier("ln4_py_fail", "string", game.activity.getPackageName()));

        game.activity.charge("A1", 600);
        assertEquals("FA1", playThePage(game, true));
        game.await("charge success: 600");
        assertEquals(Arrays.asList("A1", "600", "", ""), fields("/sdk/pay/request", "order_id", "amount", "flag", "pay_callback"));
        assertEquals(Arrays.asList("FA1", "600"), fields("/V5/pay/webOrder", "order_id", "amount"));

        // Left unpaid, as the stand-in leaves every order.
        game.activity.charge("A2", 300, "https://game.example/notify");
        assertEquals("FA2", playThePage(game, false));
        game.await(unpaid);
        assertEquals(Arrays.asList("A2", "", "https://game.example/notify"), fields("/sdk/pay/request", "order_id", "flag", "pay_callback"));

        game.activity.charge("A3", 100, "vip", "https://game.example/notify");
        assertEquals("FA3", playThePage(game, false));
        StandIn.waitFor("the third result", () -> game.log().split(unpaid, -1).length == 3);
        assertEquals(Arrays.asList("A3", "vip", "https://game.example/notify"), fields("/sdk/pay/request", "order_id", "flag", "pay_callback"));
    }

    /**
     * Plays the stand-in's pay page (no page script runs here): the page reports the state of its order
     * to the bridge, after the test has paid the order if asked to. Returns the page's order id.
     */
    public static String playThePage(Game game, boolean pay) throws Exception {
        PyWebViewActivity page = Game.next(game.activity, PyWebViewActivity.class);
        WebView web = (WebView) Game.view(page, "ln4_webview_web");
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertEquals("https://127.0.0.1:" + StandIn.server().getPort() + "/pay/page", url.substring(0, url.indexOf('?')));
        String orderId = Uri.parse(url).getQueryParameter("order_id");
        if (pay) {
            StandIn.server().official.orders.get(orderId).put("status", "paid");
        }
        WebViewJS.Pay bridge = (WebViewJS.Pay) Shadows.shadowOf(web).getJavascriptInterface("valrovanJS");
        bridge.payCallback(StandIn.server().official.payState(orderId));
        return orderId;
    }

    private static List<String> fields(String path, String... names) throws Exception {
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = StandIn.server().last(path).get(names[i]);
        }
        return Arrays.asList(values);
    }
}
