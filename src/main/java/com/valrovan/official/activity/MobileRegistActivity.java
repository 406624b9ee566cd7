/*
 * Phone-number registration screen that serves as the view for both a MobileRegistPresenter and a
 * LoginPresenter. The presenter sends SMS codes and drives the code button through sendSmsSucc,
 * refeshSmsCountDown and smsCountDownFinish, and it reads isAgreeProto when registering. A
 * successful registration reaches regMobileSucc, which reports it through CallbackHelper and logs
 * in with the same credentials. onLoginSuccess then runs checkCert and closes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册页面
 */
public class MobileRegistActivity extends BaseActivity implements MobileRegistContract.View, LoginContract.View {

	private ImageButton mBackIbtn;
	private EditText mAccountEdt;
	private EditText mPswEdt;
	private CheckBox mPswChk;
	private EditText mCodeEdt;
	private Button mCodeBtn;
	private CheckBox mProtocalChk;
	private TextView mProtocalTxt;
	private Button mSubmitBtn;
	private TextView mGuestTxt;
	private TextView mAccountRegistTxt;

	private MobileRegistEvent mEvent = new MobileRegistEvent();
	/**
	 * Taken from MobileRegistPresenter.getInstance during field initialization; the login
	 * presenter is instead created in onCreate.
	 */
	private MobileRegistContract.Presenter mPresenter = MobileRegistPresenter.getInstance(this, this);
	private LoginContract.Presenter mLoginPresenter;
	
	public static void startMobileRegist(Activity act) {
		act.startActivity(new Intent(act, MobileRegistActivity.class));
	}
	
	@Override
	public void onBackPressed() {
		mEvent.back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_mobile_regist"));
		// Created before setupViews, so the guest link already has a presenter when it becomes
		// clickable.
		mLoginPresenter = new LoginPresenter(this, this);
		setupViews();
		// Runs after setupViews, so the view fields exist if the presenter calls back into them.
		mPresenter.refreshRegView(this);
		mPresenter.checkSmsState(2);
	}
	
	private void setupViews() {
		mBackIbtn = (ImageButton) findViewById(id("ln4_mobile_regist_back_ibtn"));
		mAccountEdt = (EditText) findViewById(id("ln4_mobile_regist_accout_edt"));
		mPswEdt = (EditText) findViewById(id("ln4_mobile_regist_psw_edt"));
		mPswChk = (CheckBox) findViewById(id("ln4_mobile_regist_psw_chk"));
		mCodeEdt = (EditText) findViewById(id("ln4_mobile_regist_code_edt"));
		mCodeBtn = (Button) findViewById(id("ln4_mobile_regist_code_btn"));
		mProtocalChk = (CheckBox) findViewById(id("ln4_mobile_regist_protocal_chk"));
		mProtocalTxt = (TextView) findViewById(id("ln4_mobile_regist_protocal_txt"));
		mSubmitBtn = (Button) findViewById(id("ln4_mobile_regist_submit_btn"));
		mGuestTxt = (TextView) findViewById(id("ln4_mobile_regist_guest_txt"));
		mAccountRegistTxt = (TextView) findViewById(id("ln4_mobile_regist_account_regist_txt"));
		
		mBackIbtn.setOnClickListener(mEvent);
		mPswChk.setOnCheckedChangeListener(mEvent);
		mCodeBtn.setOnClickListener(mEvent);
		mProtocalTxt.setOnClickListener(mEvent);
		mSubmitBtn.setOnClickListener(mEvent);
		mGuestTxt.setOnClickListener(mEvent);
		mAccountRegistTxt.setOnClickListener(mEvent);

		// GONE here, unlike the INVISIBLE used on the login screen, so the hidden guest link
		// leaves no gap.
		if(!ValroVanContext.initResultBean.isGuest){
			mGuestTxt.setVisibility(View.GONE);
		}

		// When isValroVan is false, the protocol box is checked and then hidden, so isAgreeProto
		// always returns true. Otherwise the user must tick it.
		if(!ValroVanContext.initResultBean.isValroVan){
			mProtocalTxt.setText(string("ln4_mobile_regist_protocal_brief"));
			mProtocalChk.setChecked(true);

			mProtocalTxt.setVisibility(View.GONE);
			mProtocalChk.setVisibility(View.GONE);
		}else{
			mProtocalChk.setChecked(false);
		}
	}
	
	private class MobileRegistEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == mBackIbtn.getId()) {
				back();
			} else if (v.getId() == mCodeBtn.getId()) {
				sendCode();
			} else if (v.getId() == mProtocalTxt.getId()) {
				readProtocal();
			} else if (v.getId() == mSubmitBtn.getId()) {
				submit();
			} else if (v.getId() == mGuestTxt.getId()) {
				guestLogin();
			} else if (v.getId() == mAccountRegistTxt.getId()) {
				accountRegist();
			}
		}
		
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			if (v.getId() == mPswChk.getId()) {
				// Shows the password as plain text while the box is checked and masks it
				// otherwise.
				mPswEdt.setTransformationMethod(isChecked ? 
						HideReturnsTransformationMethod.getInstance() :
						PasswordTransformationMethod.getInstance());
			}
		}
		
		void back() {
			// Returns to IndexActivity before finishing, instead of just closing.
			IndexActivity.startIndex(MobileRegistActivity.this,false);
			finish();
		}
		
		void sendCode() {
			// Sends the raw phone text with no local checks; validation is left to the presenter.
			mPresenter.sendSmsCode(mAccountEdt.getText().toString());
		}
		
		void readProtocal() {
			// The protocol page opens only after a successful init; otherwise a toast is shown.
			if (ValroVanContext.isInitSucc()) {
				NoticeDialogActivity.showWebDialog(MobileRegistActivity.this,
						ValroVanContext.initResultBean.protocalUrl, null);
			} else {
				Toast.makeText(MobileRegistActivity.this,
						string("ln4_mobile_regist_protocol_fail"), Toast.LENGTH_SHORT).show();
			}
		}
		
		void submit() {
			// Passes the phone, code and password, in that order, with no checks here.
			mPresenter.regAccount(mAccountEdt.getText().toString(),
					mCodeEdt.getText().toString(),
					mPswEdt.getText().toString());
		}
		
		void guestLogin() {
			mLoginPresenter.doGuestLogin();
		}

		void accountRegist() {
			AccountRegistActivity.startAccountRegist(MobileRegistActivity.this);
			// Finishes so this screen leaves the back stack once account registration opens.
			finish();
		}
	}

	@Override
	public void sendSmsSucc(String phone, boolean isTimeRemain) {
		// Stays disabled until smsCountDownFinish re-enables the button.
		mCodeBtn.setEnabled(false);
	}

	@Override
	public void refeshSmsCountDown(int count) {
		// For example, a count of 45 shows as "  45s  ".
		mCodeBtn.setText("  " + count + "s  ");
	}

	@Override
	public void smsCountDownFinish() {
		mCodeBtn.setText(string("ln4_mobile_regist_sms"));
		mCodeBtn.setEnabled(true);
	}

	@Override
	public boolean isAgreeProto() {
		return mProtocalChk.isChecked();
	}

	@Override
	public void regMobileSucc(String account, String psw) {
		// Builds a UserBean of type 11 from the new credentials. A JSONException from the extras
		// is only printed, so the registration callback and the login still run.
		UserBean lb = new UserBean();
		lb.setAccount(account);
		lb.setPassword(psw);
		lb.setType(11);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type","mobile");
			jsonObject.put("is_update","true");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		CallbackHelper.onRegisterSuccess(account,jsonObject);
		mLoginPresenter.doLogin(lb); //执行登录
	}

	@Override
	public void onLoginSuccess(UserBean bean) {
		checkCert(bean);
		finish();
	}
}
