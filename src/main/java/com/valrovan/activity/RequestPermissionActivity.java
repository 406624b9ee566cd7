/*
 * Runs a barcode scan on behalf of its caller and passes the scanned text back. It asks for the
 * camera permission first when the runtime model applies, then launches CaptureActivity for a
 * result. If the scan returns a non-null "scan_result", it copies it into result code 1005 and
 * then finishes. The NicePermissionUtils singleton is set up in onCreate, receives the system's
 * permission results in onRequestPermissionsResult, and is torn down in onDestroy. If the
 * permission is refused, a dialog offers to go back or to open this app's settings page.
 */
package com.valrovan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.ln.client.CaptureActivity;
import com.valrovan.sdk.util.NicePermissionUtils;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.view.NiceDialog;

import java.util.ArrayList;

public class RequestPermissionActivity extends Activity {
    /**
     * Request code for the CaptureActivity launch, on both the direct path and the path after the
     * permission is granted. onActivityResult forwards scan_result only for this code.
     */
    private final static int REQUEST_PERMISSION_CODE = 10014;
    /**
     * Request code for the app-settings screen. onActivityResult never matches it, so returning
     * from settings simply finishes this activity.
     */
    private final static int SETTING_PERMISSION_CODE = 10015;
    /**
     * Fallback of 23, the value of Build.VERSION_CODES.M. It is used when the package lookup in
     * onStart fails.
     */
    private int mTargetSdkVersion = 23;
    /**
     * onStart runs again when the user comes back from the scanner or from settings. Without this
     * flag, each return would start a second permission request or scanner.
     */
    private boolean mLaunched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime, so a layout called ln_splash_activity must
        // exist in this package's resources.
        setContentView(getResources().getIdentifier("ln_splash_activity", "layout", getPackageName()));
        // Has to run before requestPermissions in onStart. The lifecycle guarantees this because
        // onCreate always precedes onStart.
        NicePermissionUtils.getInstance().init(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the init call in onCreate so the singleton is released together with this
        // activity.
        NicePermissionUtils.getInstance().destroy();
    }

    // xml/activity中需要继承设置
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Hands the system's grant result to the same singleton that issued the request in
        // requestPermission. The singleton then picks success or failed.
        NicePermissionUtils.getInstance().handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mLaunched) {
            return;
        }
        mLaunched = true;
        try {
            // Reads this app's own targetSdkVersion. If the lookup throws NameNotFoundException,
            // the fallback of 23 stays in place.
            mTargetSdkVersion = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 如果是6.0以上的先申请权限
        if (mTargetSdkVersion < Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_PERMISSION_CODE);
        } else {
            requestPermission(new String[]{Manifest.permission.CAMERA});
        }
    }

    /**
     * 添加权限
     */
    private void requestPermission(String[] permissions) {
        // The per-permission lists passed to permissionResult are ignored. Only the overall
        // outcome, success or failed, drives the flow.
        NicePermissionUtils.getInstance().requestPermissions(permissions, new NicePermissionUtils.PermissionCallBack() {
            @Override
            public void permissionResult(ArrayList<String> granted, ArrayList<String> dined) {
            }

            @Override
            public void success() {
                // Uses the same request code as the direct launch in onStart, so onActivityResult
                // treats both paths the same way.
                startActivityForResult(new Intent(RequestPermissionActivity.this, CaptureActivity.class), REQUEST_PERMISSION_CODE);
            }

            // The dialog is shown with setCancel(false), so the user has to press one of its two
            // buttons to leave it.
            @Override
            public void failed() {
                //引导用户到设置中去进行设置
                new NiceDialog(RequestPermissionActivity.this)
                        .setScreenWidthPercent(0.6f)
                        .setLayoutRes(ResourcesUtil.get(RequestPermissionActivity.this).getLayout("ln_permission_view"))
                        .setBackgroundRes(ResourcesUtil.get(RequestPermissionActivity.this).getDrawable("bg_circle_view"))
                        .setCancel(false)
                        .setDialogViewListener(new NiceDialog.DialogViewListener() {
                            @Override
                            public void bindViewListener(final NiceDialog dialog) {
                                // The view ids are resolved by name through ResourcesUtil, so the
                                // ln_permission_view layout must contain tv_per_content,
                                // btn_per_quit and btn_per_setting.
                                TextView tvContent = (TextView) dialog.findViewById(ResourcesUtil.get(RequestPermissionActivity.this).getId("tv_per_content"));
                                tvContent.setText("扫描二维码需要您开启相机权限");
                                Button btnQuit = (Button) dialog.findViewById(ResourcesUtil.get(RequestPermissionActivity.this).getId("btn_per_quit"));
                                btnQuit.setText("返回");
                                btnQuit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Finishes without calling setResult, so the caller
                                        // receives RESULT_CANCELED with no data.
                                        RequestPermissionActivity.this.finish();
                                    }
                                });
                                Button btnSetting = (Button) dialog.findViewById(ResourcesUtil.get(RequestPermissionActivity.this).getId("btn_per_setting"));
                                btnSetting.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A "package:" URI makes the settings screen open this
                                        // app's details page.
                                        Uri uri = Uri.parse("package:" + RequestPermissionActivity.this.getApplicationInfo().packageName);
                                        intent.setData(uri);
                                        // When the user returns from settings, onActivityResult
                                        // finishes this activity without checking the permission
                                        // again.
                                        RequestPermissionActivity.this.startActivityForResult(intent, SETTING_PERMISSION_CODE);
                                    }
                                });
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results are forwarded. If data or its scan_result extra is null, setResult
        // is never called and the caller sees RESULT_CANCELED.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            Intent intent = new Intent();
            if (data != null) {
                String result = data.getStringExtra("scan_result");
                if (result != null) {
                    intent.putExtra("scan_result", result);
                    setResult(1005, intent);
                }
            }
        }
        // Runs for every request code, so each return from either the scanner or settings closes
        // this activity.
        finish();
    }
}
