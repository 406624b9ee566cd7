package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.zxing.ln.client.CaptureActivity;
import com.valrovan.Game;
import com.valrovan.StandIn;
import com.valrovan.activity.RequestPermissionActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PcLoginTest {

    /** The game's scan button (scan or scanWithSerZone): the camera granted, then the scanner gives back {@code scanned} (null: no camera). */
    private static void scan(Game game, String method, String scanned) throws Exception {
        game.activity.invoke(method, "{\"server_zone\":\"s1\"}");
        RequestPermissionActivity ask = Game.next(game.activity, RequestPermissionActivity.class);
        ShadowActivity.PermissionsRequest camera = Shadows.shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        ask.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        CaptureActivity scanner = Game.next(ask, CaptureActivity.class);
        if (scanned == null) {
            Shadows.shadowOf(ask).receiveResult(scanner.getIntent(), Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        } else {
            Shadows.shadowOf(ask).receiveResult(scanner.getIntent(), Activity.RESULT_OK, new Intent().putExtra("scan_result", scanned));
        }
        assertTrue(ask.isFinishing());
        Shadows.shadowOf(game.activity).receiveResult(ask.getIntent(), Shadows.shadowOf(ask).getResultCode(), Shadows.shadowOf(ask).getResultIntent());
    }

    @Test
    public void theLoginCodeReachesTheGameAndAScannedPcScreenLogsInAsThePlayer() throws Exception {
        Game game = Game.loggedIn("player1", "secret123");
        game.activity.invoke("getPcLoginCode", "{\"server_zone\":\"s1\"}");
        StandIn.waitFor("the code", () -> !StandIn.server().pcLoginCodes.isEmpty() && game.log().contains("getPcLoginCode\",\"params\":{\"code"));
        String code = StandIn.server().pcLoginCodes.keySet().iterator().next();
        assertTrue(game.answered("getPcLoginCode", "{\"code\":\"" + code + "\"}"));
        JSONObject player = StandIn.server().pcLoginCodes.get(code);
        assertEquals(FusionSdkContext.curUserId, player.getString("union_uid"));
        String ext = player.getString("cp_extension");
        assertTrue(ext, ext.startsWith("2001||officialkey2001||valrovan||" + FusionSdkContext.curUserId + "||player1||") && ext.endsWith("||s1"));

        scan(game, "scan", null);
        assertEquals(null, StandIn.server().last("/pc/user/checkQrcode"));

        String qr = StandIn.server().pcQrcode();
        scan(game, "scanWithSerZone", qr);
        StandIn.waitFor("the PC login", () -> "PC端登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ext, StandIn.server().last("/pc/user/checkQrcode").get("cp_extension"));
        assertEquals("1001", new JSONObject(StandIn.server().last("/pc/user/checkQrcode").get("sdk_extension")).getString("fusion_app_id"));

        scan(game, "scanWithSerZone", qr);
        StandIn.waitFor("the used code refused", () -> "二维码已失效，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
