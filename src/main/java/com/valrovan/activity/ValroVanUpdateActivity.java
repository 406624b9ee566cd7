/*
 * Shows an update prompt with a title and text and two choices. Confirm passes the download URL to
 * UpdateManger; exit finishes the calling activity and this one, then ends the process. showUpdate
 * writes the values both to static fields and to intent extras, and onCreate reads the extras back
 * into those statics.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.sdk.logic.UpdateManger;

/**
 * 更新页面
 */
public class ValroVanUpdateActivity extends BaseActivity {
    // 主体标签
    private TextView mTitleTv;
    // 内容标签
    private TextView mContentTv;
    // 主体标题
    private static String mUpdateTitle;
    // 更新主体
    private static String mUpdateContent;
    // 更新按钮
    private Button mConfirmButton;
    // 推出按钮
    private Button mExitButton;
    // 活动对象
    private static Activity mActivity;
    // url更新地址
    private static String mUrl;

    public static void showUpdate(Activity context, String url, String updateTitle, String updateContent) {
        mUpdateTitle = updateTitle;
        mUpdateContent = updateContent;
        mUrl = url;
        // Keeps the caller so that exit can finish it as well.
        mActivity = context;
        Intent intent = new Intent(context, ValroVanUpdateActivity.class);
        intent.putExtra("update_url", url);
        intent.putExtra("update_title", updateTitle);
        intent.putExtra("update_content", updateContent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_fusion_update_activity_layout"));
        // The extras overwrite the statics set by showUpdate with the same values, and they stay
        // available if the activity is recreated.
        mUrl = getIntent().getStringExtra("update_url");
        mUpdateTitle = getIntent().getStringExtra("update_title");
        mUpdateContent = getIntent().getStringExtra("update_content");
        mTitleTv = (TextView) findViewById(id("tv_update_title"));
        mContentTv = (TextView) findViewById(id("tv_update_content"));
        mExitButton = (Button) findViewById(id("btn_update_exit"));
        mConfirmButton = (Button) findViewById(id("btn_update_confirm"));

        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    // Finishes the launching activity and then this one; System.exit(0) then ends
                    // the whole process.
                    mActivity.finish();
                }
                finish();
                System.exit(0);
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm leaves this prompt open while UpdateManger works with this activity and
                // the URL.
                UpdateManger.getInstance().update(ValroVanUpdateActivity.this, mUrl);
            }
        });

        mTitleTv.setText(mUpdateTitle);

        mContentTv.setText(mUpdateContent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key and never calls super, so the default key handling in
        // Activity.onKeyDown, back-key tracking included, is skipped; the repeat-count branch
        // gives the same result.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    return false;
                }
                break;
            default:
                break;
            }
        return false;
    }
}
