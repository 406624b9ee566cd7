/*
 * Inflates a layout resource looked up by name and fills its title and description text views from
 * the strings given at construction. PermissionManager creates one per call and adds it to the
 * activity's window manager as an overlay. The view keeps its activity so it can later be removed
 * through that same activity's window manager.
 */
package com.valrovan.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.sdk.util.ResourcesUtil;

/**
 * Floating view that shows a permission title and its description.
 */


public class PermissionDocsView extends LinearLayout {
    private WindowManager.LayoutParams mWmParams;
    private Activity mActivity;
    private String mTitle, mDocs;

    private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);



    public PermissionDocsView(Activity context, String title, String docs, WindowManager.LayoutParams wmParams) {
        super(context, null);
        this.mWmParams = wmParams;
        this.mActivity = context;
        this.mTitle = title;
        this.mDocs = docs;
        // Inflation must come before initView, which finds the two text views inside the inflated
        // layout.
        inflate(context, ResourcesUtil.get(mActivity).getLayout("ln_fusion_permission_docs_view_layout"), this);
        initView();
    }

    public Activity getActivity() {
        return mActivity;
    }

    private void initView() {
        TextView tvTitle = findViewById(ResourcesUtil.get(mActivity).getId("tv_permission_title"));
        TextView tvDocs = findViewById(ResourcesUtil.get(mActivity).getId("tv_permission_docs"));
        tvTitle.setText(mTitle);
        tvDocs.setText(mDocs);
    }

    public interface Listener {
        void closeListener();
    }
}
