package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.activity.CertNoticeDialogActivity;
import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

    @Test
    public void noticesThenTheForcedRealNameFormThenTheBannerTheFloatMenuAndThePayNotices() throws Exception {
        StandIn.option("login_notice", "fusion login notice");
        StandIn.option("official_login_notice", "official login notice");
        StandIn.option("pay_notice", "fusion pay notice");
        StandIn.option("official_pay_notice", "official pay notice");
        StandIn.option("anti_addiction", "1");
        StandIn.option("force_cert", "1");
        Game game = Game.started();
        StandIn.server().official.addAccount("player1", "secret123", null);

        // Both layers' login notices come first, then the login screens.
        game.activity.login();
        FusionNoticeDialogActivity fusionNotice = Game.next(game.activity, FusionNoticeDialogActivity.class);
        assertEquals("fusion login notice", Game.text(fusionNotice, "ln_bulletin_content_txt"));
        Game.click(fusionNotice, "lnfusion_notice_ok_btn");
        NoticeDialogActivity notice = Game.next(game.activity, NoticeDialogActivity.class);
        assertEquals("official login notice", Game.text(notice, "ln_bulletin_content_txt"));
        Game.click(notice, "lnfusion_notice_ok_btn");
        game.accountLogin("player1", "secret123");

        // The anti-addiction notice (the login answer's page) comes first; agreeing opens the real-name
        // form, which the login answer forces; the game hears of the login once it is sent.
        CertNoticeDialogActivity certNotice = Game.next(game.activity, CertNoticeDialogActivity.class);
        assertEquals("https://127.0.0.1:" + StandIn.server().getPort() + "/cert/notice.html",
                Shadows.shadowOf((WebView) Game.view(certNotice, "ln_cert_notice_content_web")).getLastLoadedUrl());
        Game.click(certNotice, "ln_cert_notice_agree");
        CertActivity cert = Game.next(game.activity, CertActivity.class);
        assertEquals("根据国家规定，请完成实名认证", Game.text(cert, "ln4_cert_msg_txt"));
        assertFalse(game.log().contains("login success"));
        Game.type(cert, "ln4_cert_name_edt", "张三");
        Game.type(cert, "ln4_cert_idnum_edt", "11010519491231002X");
        Game.click(cert, "ln4_cert_submit_btn");
        StandIn.waitFor("the fusion login", () -> FusionSdkContext.curUserId != null);
        game.await("login success: player1 " + FusionSdkContext.curUserId);
        assertEquals("11010519491231002X", StandIn.server().last("/V5/user/certification").get("idnum"));

        // The banner over the game, and the float whose first menu entry opens the user centre.
        LoginSuccessView banner = Game.window(game.activity, LoginSuccessView.class);
        assertEquals("player1 登录成功", ((TextView) banner.getChildAt(0)).getText().toString());
        MyFloatView floatView = Game.window(game.activity, MyFloatView.class);
        ViewGroup ball = (ViewGroup) floatView.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        ((ViewGroup) floatView.getChildAt(1)).getChildAt(0).performClick();
        FloatMenuWebViewActivity menu = Game.next(game.activity, FloatMenuWebViewActivity.class);
        assertEquals("用户中心", Game.text(menu, "ln4_webview_subtitle_txt"));
        assertEquals("https://127.0.0.1:" + StandIn.server().getPort() + "/web/user",
                Shadows.shadowOf((WebView) Game.view(menu, "ln4_webview_web")).getLastLoadedUrl());

        // A charge shows both pay notices before the order is placed.
        game.activity.charge("order1", 600);
        fusionNotice = Game.next(game.activity, FusionNoticeDialogActivity.class);
        assertEquals("fusion pay notice", Game.text(fusionNotice, "ln_bulletin_content_txt"));
        Game.click(fusionNotice, "lnfusion_notice_ok_btn");
        notice = Game.next(game.activity, NoticeDialogActivity.class);
        assertEquals("official pay notice", Game.text(notice, "ln_bulletin_content_txt"));
        assertNull(StandIn.server().last("/V5/pay/webOrder"));
        Game.click(notice, "lnfusion_notice_ok_btn");
        StandIn.waitFor("the web order", () -> StandIn.server().last("/V5/pay/webOrder") != null);
    }
}
