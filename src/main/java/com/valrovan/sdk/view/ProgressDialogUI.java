/*
 * Shows a centered loading dialog with no title, whose text comes from a resource string.
 * Everything is built in the constructor, so the dialog is ready to show as soon as it is created.
 */
package com.valrovan.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valrovan.sdk.util.ResourcesUtil;

public class ProgressDialogUI extends Dialog {


    public ProgressDialogUI(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Window features must be requested before any content is set, which is why this call
        // comes before initProgress.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        initProgress(context);
    }

    public void initProgress(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context.getApplicationContext());
        View mView = mInflater.inflate(
                ResourcesUtil.get().getLayout("lnfusion_progress_layout"), null);
        this.setContentView(mView);
        // Back dismisses the dialog, but touching outside it does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        TextView mProgressTxt = (TextView) mView.findViewById(ResourcesUtil.get().getId("lnfusion_progress_txt"));
        mProgressTxt.setText(ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnfusion_loading")));
    }

}
