/*
 * Shows a popup with a transparent window background that back presses and outside taps cannot
 * close; within this class only the close icon dismisses it. Tapping the image area opens mJumpUrl
 * through an ACTION_VIEW intent on the given Activity, but only when the constructor's isJump was
 * true.
 */
package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrovan.sdk.util.ResourcesUtil;

public class WenjuanPopupDialog extends AlertDialog {
	private LinearLayout mImgLayout;
	private ImageView mImgClose;
	private boolean mIsJump ;
	private String mJumpUrl ;
	private Activity mActivity;
	public WenjuanPopupDialog(Activity context,boolean isJump ,String url ) {
		super(context);
		mIsJump = isJump;
		mJumpUrl = url;
		mActivity = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(ResourcesUtil.get(mActivity).getLayout("ln_fusion_wenjuanpopup_dialog_layout"));
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initListener();
	}
	private  void  initListener(){
		mImgLayout = (LinearLayout) findViewById(ResourcesUtil.get(mActivity).getId("ly_wenjuanpopup_pic"));
		mImgClose = (ImageView) findViewById(ResourcesUtil.get(mActivity).getId("img_wenjuanpopup_close"));
		mImgLayout.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When isJump was false the tap does nothing and the popup stays open. After a
				// successful jump it also stays open.
				if(mIsJump){
					try {
						Intent openurl = new Intent();
						openurl.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(mJumpUrl);
						openurl.setData(content_url);
						mActivity.startActivity(openurl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		mImgClose.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
