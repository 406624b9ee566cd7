package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.jsbridge.reactive.IWebViewJavaScriptFunction;
import com.valrovan.sdk.view.CenterWebViewDialog;
import com.valrovan.sdk.view.NiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RebateWebTest {

    private static CenterWebViewDialog raffle() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CenterWebViewDialog && d.isShowing()) {
                return (CenterWebViewDialog) d;
            }
        }
        return null;
    }

    /** A page's call of the SDK, as its script makes it through window.valrovanJS. */
    private static void js(WebView page, String funcName, String... params) {
        StringBuilder json = new StringBuilder("{\"funcName\":\"" + funcName + "\",\"params\":[");
        for (int i = 0; i < params.length; i++) {
            json.append(i > 0 ? "," : "").append('"').append(params[i]).append('"');
        }
        ((IWebViewJavaScriptFunction) Shadows.shadowOf(page).getJavascriptInterface("valrovanJS")).onNativeMethods(json + "]}");
    }

    private static String loaded(WebView page) {
        return Shadows.shadowOf(page).getLastLoadedUrl();
    }

    /** A page's single-file input (mode 0, MODE_OPEN). */
    private static final WebChromeClient.FileChooserParams FILE_INPUT = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{""}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    };

    @Test
    public void theRafflePopsUpOnEnteringAndItsPagesLeadToTheRebatePanelAndBack() throws Exception {
        StandIn.option("rebate_open", "1");
        StandIn.option("raffle_pop", "1");
        Game game = Game.loggedIn("player1", "secret123");
        game.activity.roleData("3", "r1", "5");
        StandIn.waitFor("the raffle", () -> raffle() != null);
        String tk = FusionSdkContext.rebate_tk;
        assertEquals("https://127.0.0.1:18443/raffle?tk=" + tk, loaded(raffle().getWebView()));
        RebateManger.getInstance().getReBateFloatView().performClick();
        assertEquals(null, LnWebViewDialogManger.getInstance().getmLnWebViewDialog());

        js(raffle().getWebView(), "openLnWebView");
        StandIn.waitFor("the rebate panel", () -> LnWebViewDialogManger.getInstance().getmLnWebViewDialog() != null);
        assertEquals(null, raffle());
        WebView panel = LnWebViewDialogManger.getInstance().getmLnWebViewDialog().getWebView();
        String rebate = "https://127.0.0.1:18443/rebate?access_token=" + FusionSdkContext.initResult.getAccessToken() + "&tk=" + tk + "&time=";
        assertTrue(loaded(panel), loaded(panel).startsWith(rebate) && loaded(panel).endsWith("&is_vertical_open=0"));

        js(panel, "openUrl", "https://127.0.0.1:18443/service");
        Intent view = Shadows.shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://127.0.0.1:18443/service", view.getDataString());
        js(panel, "openCenterWebView", "https://127.0.0.1:18443/raffle?tk=" + tk);
        StandIn.waitFor("the raffle again", () -> raffle() != null);
        js(raffle().getWebView(), "closeRaffle");
        assertEquals(null, raffle());

        LnWebViewDialogManger.getInstance().dismissLnWebView();
        game.activity.invoke("show_redbate", "");
        StandIn.waitFor("the panel from the ball", () -> LnWebViewDialogManger.getInstance().getmLnWebViewDialog() != null);
        assertTrue(loaded(LnWebViewDialogManger.getInstance().getmLnWebViewDialog().getWebView()).startsWith(rebate));

        WebView page = LnWebViewDialogManger.getInstance().getmLnWebViewDialog().getWebView();
        Uri[][] chosen = new Uri[1][];
        Shadows.shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, FILE_INPUT);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StandIn.waitFor("the permission's rationale", () -> ShadowDialog.getLatestDialog() instanceof NiceDialog);
        RebateTest.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_permission_docs_confirm").performClick();
        ShadowActivity.PermissionsRequest ask = Shadows.shadowOf(game.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, ask.requestedPermissions[0]);
        game.activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = Shadows.shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Shadows.shadowOf(game.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals("content://files/1", chosen[0][0].toString());
    }
}
