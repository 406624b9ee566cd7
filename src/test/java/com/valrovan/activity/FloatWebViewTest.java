package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FloatWebViewTest {

    static WebView web(Activity page) {
        return (WebView) Game.view(page, "ln_fusion_floatmenu_webView");
    }

    @Test
    public void pageOpensAtTheRedirectedUrlAndItsBridgeTitlesUploadsAndCloses() throws Exception {
        Game game = Game.started();
        game.activity.openWeb("");
        FloatWebViewActivity refused = Game.next(game.activity, FloatWebViewActivity.class);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", Shadows.shadowOf(web(refused)).getLastLoadedUrl());

        game.activity.openWeb("https://127.0.0.1:18443/notice?id=7");
        FloatWebViewActivity page = Game.next(game.activity, FloatWebViewActivity.class);
        String token = StandIn.server().last("/sdk/user/redirect").get("access_token");
        assertEquals("https://127.0.0.1:18443/notice?id=7&access_token=" + token, Shadows.shadowOf(web(page)).getLastLoadedUrl());

        FloatWebViewActivity.JavascriptListener js = (FloatWebViewActivity.JavascriptListener) Shadows.shadowOf(web(page)).getJavascriptInterface("valrovanJS");
        js.setTitle("Notice");
        js.upload("album", "onPicked");
        StandIn.waitFor("the title", () -> "Notice".equals(((TextView) Game.view(page, "ln_fusion_floatmenu_title")).getText().toString()));
        Intent pick = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(page.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String sent = Shadows.shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:onPicked('") && sent.endsWith("')"));
        assertFalse("one line in the quoted script string", sent.contains("\n"));
        byte[] jpeg = Base64.decode(sent.substring("javascript:onPicked('".length(), sent.length() - 2), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        js.close();
        StandIn.waitFor("the page to close", page::isFinishing);
    }
}
