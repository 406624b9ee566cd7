/*
 * Shows a dialog that counts down five minutes in a minute view and a second view, driven by a
 * Handler that posts itself a message once a second. onCreate inflates the layout and calls
 * initView, which binds the views, wires both buttons and sends the first tick. Either button,
 * cancel() and the end of the countdown each dismiss the dialog and clear the Handler's queue,
 * which ends the tick chain.
 */
package com.valrovan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.sdk.util.ResourcesUtil;

public class RedBateGetDialogNew extends AlertDialog {
	private Context mContext;
	//计时器秒
	private int sec_t=60;
	//计时器分
	private int min_t=5;
	
	private TextView min,sec;
	private Button get_btn,close_btn;
	
	//计时器更新常量
	private int COUNT_TIME = 0;
	
	
	public RedBateGetDialogNew(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}
	
	
	protected RedBateGetDialogNew(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.get().getLayout("ln_fusion_rebate_get_dialog_new"));
		initView();
	}
	
	private void initView(){
		min = (TextView) findViewById(ResourcesUtil.get().getId("ln_fusion_redbate_min"));
		sec = (TextView) findViewById(ResourcesUtil.get().getId("ln_fusion_redbate_sec"));
		get_btn = (Button) findViewById(ResourcesUtil.get().getId("get_redBate_btn_new"));
		close_btn = (Button) findViewById(ResourcesUtil.get().getId("close_redBate_btn_new"));
		setClickAndDate();
		// Sent with no delay, so the first tick at once shows 04:59; from then on each tick
		// schedules the next one itself.
		handler.sendEmptyMessage(COUNT_TIME);
	}
	
	private void setClickAndDate(){
		
		get_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// Without this the queued tick would keep firing after the dialog is gone and keep
				// writing to its views.
				handler.removeCallbacksAndMessages(null);
			}
		});
		
		close_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				handler.removeCallbacksAndMessages(null);
			}
		});
	}
	
	@Override
	public void cancel() {
		super.cancel();
		handler.removeCallbacksAndMessages(null);
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// min_t equals 5 only before the first tick. Dropping it to 4 here, while the same
			// tick takes sec_t from 60 to 59, gives the starting display 04:59.
			if (min_t==5) {
				min_t-=1;
				min.setText("0"+min_t);
			}
			//秒数走完时重置秒并减一分钟，分钟归零则关闭
			if (sec_t<=0) {
				// Minutes run 4, 3, 2, 1, 0. The tick after 00:00 closes the dialog, 300 seconds
				// after the first tick.
				if (min_t==0) {
					dismiss();
					handler.removeCallbacksAndMessages(null);
					return;
				}
				sec_t=60;
				min_t-=1;
				min.setText("0"+min_t);
			}
			// Example: a tick that takes sec_t from 1 to 0 shows 00, and the next tick finds
			// sec_t<=0 and rolls over to the next minute.
			sec_t-=1;
			if (sec_t>=10) {
				sec.setText(String.valueOf(sec_t));
			} else {
				sec.setText("0"+String.valueOf(sec_t));
			}
			sendEmptyMessageDelayed(COUNT_TIME, 1000);
		};
	};
}
