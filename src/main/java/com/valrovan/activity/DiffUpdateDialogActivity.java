package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.logic.AppUpdateManager;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.UpdateFileProvider;

import java.io.File;

/**
 * 差分更新提示页：下载差分包并合成新包，完成后安装；强制更新时退出即退出游戏
 */
public class DiffUpdateDialogActivity extends BaseActivity {

    public static void showDiffUpdateDialog(Context context, String md5, String url, String desc, boolean isForce) {
        Intent intent = new Intent(context, DiffUpdateDialogActivity.class)
                .putExtra("md5", md5).putExtra("url", url).putExtra("desc", desc).putExtra("isForce", isForce);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_fusion_update_activity_layout"));
        final Intent intent = getIntent();
        ((TextView) findViewById(id("tv_update_title"))).setText(string("lnfusion_update_notice"));
        final TextView content = (TextView) findViewById(id("tv_update_content"));
        content.setText(intent.getStringExtra("desc"));
        findViewById(id("btn_update_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdateManager.getInstance().cancelDownload();
                if (intent.getBooleanExtra("isForce", false)) {
                    AndroidUtil.exitApp(DiffUpdateDialogActivity.this);
                } else {
                    finish();
                }
            }
        });
        final View confirm = findViewById(id("btn_update_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.setEnabled(false);
                AppUpdateManager.getInstance().downloadAndMerge(DiffUpdateDialogActivity.this, intent.getStringExtra("url"),
                        intent.getStringExtra("md5"), new AppUpdateManager.ApkDownloadCallback() {
                            @Override
                            public void onProgress(int progress) {
                                content.setText(progress + "%");
                            }

                            @Override
                            public void onDownloadSuccess() {
                                content.setText("100%");
                            }

                            @Override
                            public void onMergeSuccess(String newApkFilePath) {
                                Intent install = UpdateFileProvider.installIntent(DiffUpdateDialogActivity.this, new File(newApkFilePath));
                                try {
                                    startActivity(install);
                                } catch (Exception e) {
                                    Toast.makeText(DiffUpdateDialogActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            }

                            @Override
                            public void onFailure(String message) {
                                content.setText(message);
                                confirm.setEnabled(true);
                            }
                        });
            }
        });
    }
}
