package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valrovan.Game;
import com.valrovan.Notices;
import com.valrovan.StandIn;
import com.valrovan.sdk.notifications.dialog.WebViewPopupDialog;
import com.valrovan.sdk.notifications.webview.jsbridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class WebViewMessageTest {

    @Test
    public void theWebviewMessageLoadsItsPageWithItsDataAndThePagesActionOpensTheScheme() throws Exception {
        Game game = Notices.connected();
        String data = "{\"page_link\":\"https://127.0.0.1:18443/notice/page\",\"url_scheme\":\"valrovan://reward\","
                + "\"wv_width\":800,\"wv_height\":600,\"full_width\":1080,\"full_height\":1920}";
        Notices.push("webview", "url_scheme", data);

        WebViewPopupDialog dialog = Notices.shown(WebViewPopupDialog.class, null);
        WebView page = (WebView) ((ViewGroup) Notices.view(dialog, "ln_notifications_fl_container")).getChildAt(0);
        ShadowWebView web = Shadows.shadowOf(page);
        String loaded = web.getLastLoadedUrl();
        String sent = loaded.substring(loaded.indexOf("?data=") + 6);
        assertTrue(loaded, loaded.startsWith("https://127.0.0.1:18443/notice/page?data="));
        assertEquals(data, new String(Base64.getDecoder().decode(URLDecoder.decode(sent, "UTF-8")), "UTF-8"));
        web.getWebViewClient().onPageFinished(page, loaded);
        assertEquals(View.VISIBLE, Notices.view(dialog, "ln_notifications_iv_close").getVisibility());

        JsBridge js = (JsBridge) web.getJavascriptInterface("valrovanJS");
        js.onNativeMethods("{\"funcName\":\"getData\",\"params\":{},\"callbackName\":\"onData\"}");
        StandIn.waitFor("the page's callback", () -> web.getLastEvaluatedJavascript() != null);
        assertEquals("javascript:onData('" + sent + "')", web.getLastEvaluatedJavascript());

        js.onNativeMethods("{\"funcName\":\"action\",\"params\":{},\"callbackName\":\"\"}");
        StandIn.waitFor("the dialog to close", () -> !dialog.isShowing());
        assertEquals("valrovan://reward", Notices.viewed(game.activity).getDataString());
    }
}
