package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.logic.AppCompatUpdateManager;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.UpdateFileProvider;

import java.io.File;

/**
 * 兼容更新提示页：确认下载(差量/全量/浏览器)或安装已下载的包；强制更新时退出即退出游戏
 */
public class CompatUpdateDialogActivity extends BaseActivity {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_REMARK = "remark";
    private static final String EXTRA_FORCE = "isForce";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PATH = "path";

    public static void showInstallDialog(Context context, String title, String remark, boolean isForce, String path) {
        show(context, null, title, remark, isForce, null, path);
    }

    public static void showConfirmDialog(Context context, String type, String title, String remark, boolean isForce, String url) {
        show(context, type, title, remark, isForce, url, null);
    }

    public static void showUpdateDialog(Context context, String type, String title, String remark, boolean isForce, String url) {
        show(context, type, title, remark, isForce, url, null);
    }

    private static void show(Context context, String type, String title, String remark, boolean isForce, String url, String path) {
        Intent intent = new Intent(context, CompatUpdateDialogActivity.class)
                .putExtra(EXTRA_TYPE, type).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_REMARK, remark)
                .putExtra(EXTRA_FORCE, isForce).putExtra(EXTRA_URL, url).putExtra(EXTRA_PATH, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_fusion_update_activity_layout"));
        final Intent intent = getIntent();
        ((TextView) findViewById(id("tv_update_title"))).setText(intent.getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(id("tv_update_content"))).setText(intent.getStringExtra(EXTRA_REMARK));
        Button exit = (Button) findViewById(id("btn_update_exit"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent.getBooleanExtra(EXTRA_FORCE, false)) {
                    AndroidUtil.exitApp(CompatUpdateDialogActivity.this);
                } else {
                    finish();
                }
            }
        });
        findViewById(id("btn_update_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = intent.getStringExtra(EXTRA_PATH);
                if (path != null) {
                    install(new File(path));
                } else {
                    update(intent.getStringExtra(EXTRA_TYPE), intent.getStringExtra(EXTRA_URL));
                }
                finish();
            }
        });
    }

    private void update(String type, String url) {
        AppCompatUpdateManager.DownloadTask downloader = AppCompatUpdateManager.getInstance().getDownloader();
        if (AppCompatUpdateManager.DIFF_UPDATE.equals(type)) {
            downloader.diffUpdate();
        } else if (AppCompatUpdateManager.FULL_UPDATE.equals(type)) {
            downloader.fullUpdate();
        } else if (AppCompatUpdateManager.PATCH_UPDATE.equals(type)) {
            downloader.patchUpdate();
        } else {
            downloader.browserUpdate(url);
        }
    }

    private void install(File apk) {
        Intent intent = UpdateFileProvider.installIntent(this, apk);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra(EXTRA_FORCE, false)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
