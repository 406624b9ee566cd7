/*
 * Login screen that checks the account and password fields and passes them to a LoginPresenter,
 * which reports back through onLoginSuccess so the screen can run checkCert and close. The static
 * startLogin methods build the launching intent. onCreate inflates the layout, binds the views,
 * attaches one shared LoginActivityEvent to every control, and then applies the intent extras in
 * initAccount. The guest and register entries appear only when the matching
 * ValroVanContext.initResultBean flags are set. A popup list backed by DropdownAdapter holds saved
 * login records, and removing a row tells the presenter and updates the list.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LoginActivity extends BaseActivity implements LoginContract.View {
	private EditText mAccountEdt;
	private EditText mPswEdt;
	private ImageView mPswSeeView; 
	private RelativeLayout mPswSeeBtn; 
	/**
	 * True while the password is shown as plain text; psw_can_see_or_no flips it, so false means
	 * the next tap reveals the password.
	 */
	private Boolean isPswCanSee = false; 
	private Button mSubmitBtn;
	private TextView mGuestLoginTxt;
	private TextView mRegisterTxt;
	private TextView mRegisterHintTxt;
	private Button mForgotPswTxt;
	private RelativeLayout mBackIBtn;
	private RelativeLayout mCloseBtn;

	private LoginActivityEvent mEvent = new LoginActivityEvent();
	private PopupWindow mDropdownWindow;
	private DropdownAdapter mAdapter;
	/**
	 * Created during field initialization, before onCreate runs, with the activity passed as both
	 * constructor arguments.
	 */
	private LoginContract.Presenter mLoginPres = new LoginPresenter(this, this);
	/**
	 * Set to true only by the account TextWatcher, when the previous non-empty text equals the new
	 * text.
	 */
	private boolean isChangeAccount = false;

	private static final String EXTRA_USERNAME = "extra_username";
	private static final String EXTRA_TOKEN = "extra_token";
	private static final String EXTRA_ISSHOWBACK = "isShowbackAndClose";
	/**
	 * Holds the account text as it was just before each edit, saved in beforeTextChanged and
	 * compared in onTextChanged.
	 */
	private String user = "";
	private boolean isShowbackAndClose = true;

	/**
	 * 跳转到登录界面
	 */
	public static void startLogin(Activity activity , boolean isShowBack) {
		// Passes a null user, so the intent carries only the show-back flag and initAccount takes
		// its saved-user branch.
		startLogin(activity,null,isShowBack);
	}

    /**
	 * 切换用户调到登录
	 * @param activity 参数
	 * @param user 用户
	 * @param isShowBack 是否显示返回与关闭按钮
	 */
	public static void startLogin(Activity activity , UserBean user, boolean isShowBack) {
		// The name and token extras are added only when user is non-null; isShowBack always.
		Intent intent = new Intent(activity, LoginActivity.class);
		if(user!=null) {
			intent.putExtra(EXTRA_USERNAME, user.getAccount());
			intent.putExtra(EXTRA_TOKEN, user.getLogin_token());
		}
		intent.putExtra(EXTRA_ISSHOWBACK, isShowBack);
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through the same path as the on-screen back button.
		mEvent.back();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln5_login"));
		// The order matters: setListener and initAccount use fields that setupViews assigns, and
		// they would throw on null views if run first.
		setupViews();
		setListener();
		initAccount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 11 with result 1 also closes this screen; any other result goes
		// straight to the superclass.
		if(requestCode==11&&resultCode==1){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initAccount() {
		Intent intent = getIntent();
		// The show-back extra defaults to true, so back and close are hidden only when the caller
		// passed false. For example, startLogin(act, false) with no saved user hides nothing,
		// because the hiding sits inside the userItem check.
		if (intent.hasExtra(EXTRA_USERNAME) && intent.hasExtra(EXTRA_TOKEN)) {
			UserBean lBean = new UserBean();
			lBean.setAccount(intent.getStringExtra(EXTRA_USERNAME));
			lBean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
			if(!intent.getBooleanExtra(EXTRA_ISSHOWBACK, true)){
				mBackIBtn.setVisibility(View.GONE);
				mCloseBtn.setVisibility(View.GONE);
			}
		} else {
			UserBean userItem = mLoginPres.getLastUser();
			if (userItem != null) {
				mEvent.selectAccount(userItem);
				if(!intent.getBooleanExtra(EXTRA_ISSHOWBACK, true)){
					mBackIBtn.setVisibility(View.GONE);
					mCloseBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	private void setupViews() {
		mAccountEdt = (EditText) findViewById(id("ln5_login_accout_edt"));
		mPswEdt = (EditText) findViewById(id("ln5_login_psw_edt"));

		//密码是否可看
		mPswSeeBtn = (RelativeLayout) findViewById(id("ln5_login_password_see"));
		mPswSeeView = (ImageView) findViewById(id("ln5_login_password_see_btn"));

		mSubmitBtn = (Button) findViewById(id("ln5_login_submit_btn"));
		mGuestLoginTxt = (TextView) findViewById(id("ln5_login_guest_txt"));
		mRegisterTxt = (TextView) findViewById(id("ln5_register_txt"));
		mRegisterHintTxt = (TextView) findViewById(id("ln5_login_register_hint_txt"));
		mForgotPswTxt = (Button) findViewById(id("ln5_login_forget_psw_btn"));
		mBackIBtn = (RelativeLayout) findViewById(id("ln5_login_back_btn"));
		mCloseBtn = (RelativeLayout) findViewById(id("ln5_login_close_btn"));

		ImageView loginView = (ImageView) findViewById(id("ln5_login_guest_img"));

		// initResultBean must be set before this activity opens, or these reads throw. INVISIBLE
		// keeps the layout space of the hidden guest and register entries.
		if(!ValroVanContext.initResultBean.isGuest){
			loginView.setVisibility(View.INVISIBLE);
			mGuestLoginTxt.setVisibility(View.INVISIBLE);
		}
		if(!ValroVanContext.initResultBean.isReg){
			mRegisterTxt.setVisibility(View.INVISIBLE);
			mRegisterHintTxt.setVisibility(View.INVISIBLE);
		}

		// Width and height start at 0. Outside-touch dismissal together with a non-null background
		// drawable lets a tap outside close the popup, and dismissal is reported to mEvent.
		View dview = LayoutInflater.from(this).inflate(layout("ln4_login_record_window"), null);
		ListView dlist = (ListView) dview.findViewById(id("ln4_login_record_list"));
		// The adapter keeps the very list reference that getLoginRecord returns, and removes rows
		// from it directly.
		dlist.setAdapter(mAdapter = new DropdownAdapter(mLoginPres.getLoginRecord()));
		mDropdownWindow = new PopupWindow(dview, 0, 0, true);
		mDropdownWindow.setOutsideTouchable(true);
		mDropdownWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
		mDropdownWindow.setAnimationStyle(style("ln4_style_window_dropdown"));
		mDropdownWindow.setOnDismissListener(mEvent);
		// Each edit calls beforeTextChanged first, which stores the old text in user, then
		// onTextChanged. For example, typing "d" after "abc" stores "abc", then sees "abcd"; the
		// texts differ, so isChangeAccount is left alone.
		mAccountEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String s1 = s.toString();
				if(!mAccountEdt.getText().toString().equals(s1)){
					mAccountEdt.setText(s1);
					mAccountEdt.setSelection(s1.length());//将光标追踪到内容的最后
				}
				// Any change to the account text clears the password field.
				mPswEdt.setText("");
				if (!user.equals("") && user.equals(s.toString())) {//判断用户名是否发生了改变
					isChangeAccount = true;
				}
				Log.e("test","1-"+s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				user = s.toString();
				Log.e("test","2-"+s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("test","3-"+s.toString());
			}
		});
	}

	private void setListener() {
		// One listener object serves every control and tells them apart by view id in onClick.
		mSubmitBtn.setOnClickListener(mEvent);
		mGuestLoginTxt.setOnClickListener(mEvent);
		mRegisterTxt.setOnClickListener(mEvent);
		mForgotPswTxt.setOnClickListener(mEvent);
		mBackIBtn.setOnClickListener(mEvent);
		mCloseBtn.setOnClickListener(mEvent);
		mPswEdt.setOnFocusChangeListener(mEvent);
		mPswSeeBtn.setOnClickListener(mEvent);
	}

	@Override
	public void onLoginSuccess(UserBean bean) {
		// checkCert runs before finish, while the activity is still valid as a context.
		checkCert(bean);
		finish();
	}

	/**
	 * Removes every character that is not an ASCII letter or digit. For example, "ab-12 c" becomes
	 * "ab12c".
	 */
	public static String stringFilter(String str)throws PatternSyntaxException {

		String regEx = "[^a-zA-Z0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Single handler for the screen's clicks, focus changes and popup dismissal. Dispatch compares
	 * view ids, so each bound view needs a distinct id.
	 */
	private class LoginActivityEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, PopupWindow.OnDismissListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == mSubmitBtn.getId()) {
				submit();
			} else if (v.getId() == mRegisterTxt.getId()) {
				AccountRegistActivity.startAccountRegist(LoginActivity.this);
			} else if (v.getId() == mGuestLoginTxt.getId()) {
				mLoginPres.doGuestLogin();
			} else if (v.getId() == mForgotPswTxt.getId()) {
				forgetPassword();
			} else if (v.getId() == mBackIBtn.getId()) {
				back();
			} else if (v.getId() == mCloseBtn.getId()) {
				finish();
			} else if (v.getId() == mPswEdt.getId()) {
				onFocusChange(mPswEdt, true);
			}else if (v.getId() == mPswSeeBtn.getId()) {
				psw_can_see_or_no();
			}
		}

		/**
		 * Flips the flag first and then applies the matching transformation and eye icon, which
		 * keeps the field and the icon in step.
		 */
		void psw_can_see_or_no() {
			if(isPswCanSee){
				isPswCanSee = false;
				mPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
			}else{
				isPswCanSee = true;
				mPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {

		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v.getId()==mPswEdt.getId()){
			}
		}

		@Override
		public void onDismiss() {
		}

		void back() {
			finish();
		}

		void forgetPassword() {
			ForgetPasswordActivity.startForgetPassword(LoginActivity.this);
		}

		void showAccountList() {
		}

		void selectAccount(UserBean item) {
		}

		/**
		 * Only tells the presenter. The adapter drops the row from its own list itself.
		 */
		void removeAccount(String username) {
			mLoginPres.removeLoginRecord(username);
		}

		void submit() {
			// The account is rejected when it is empty or equals the hint text, and the password
			// is then checked the same way. Only when both pass is a UserBean with the two values
			// sent to doLogin, whose success returns through onLoginSuccess.
			if(mAccountEdt.getText().toString().equals("") || mAccountEdt.getText().toString().equals(string("ln4_login_account_hint"))){
				Toast.makeText(LoginActivity.this,"手机号/账号不能为空",Toast.LENGTH_SHORT).show();
			}else {
				if (mPswEdt.getText().toString().equals("") || mPswEdt.getText().toString().equals(string("ln4_login_psw_hint"))) {
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					UserBean loginInfo = new UserBean();
					loginInfo.setAccount(mAccountEdt.getText().toString());
					loginInfo.setPassword(mPswEdt.getText().toString());
					mLoginPres.doLogin(loginInfo);
				}
			}
		}
	}

	private class DropdownAdapter extends BaseAdapter {
		List<UserBean> iRecord;
		Context thiz;
		/**
		 * Item ids are simply list positions, and every read goes straight to the list passed in
		 * here.
		 */
		public DropdownAdapter(List<UserBean> record) {
			iRecord = record;
			thiz = LoginActivity.this;
		}

		@Override
		public int getCount() {
			return iRecord.size();
		}

		@Override
		public UserBean getItem(int position) {
			return iRecord.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Recycled rows reuse the ViewHolder stored in the tag, while every bind re-tags both
			// child views with the current position for the shared listeners.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(thiz).inflate(ResourcesUtil.get().getLayout("ln4_login_record_row"), null);
				vh.iRecordTxt = (TextView) convertView.findViewById(id("ln4_login_record_txt"));
				vh.iRemoveIbtn = (ImageButton) convertView.findViewById(id("ln4_login_record_remove_ibtn"));
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.iRecordTxt.setText(iRecord.get(position).getAccount());
			vh.iRecordTxt.setOnClickListener(onUserSelected);
			vh.iRecordTxt.setTag(position);
			vh.iRemoveIbtn.setOnClickListener(onUserRemoved);
			vh.iRemoveIbtn.setTag(position);
			return convertView;
		}

		View.OnClickListener onUserSelected = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's position is read back from the tag that getView set.
				int index = (Integer) v.getTag();
				mEvent.selectAccount(getItem(index));
			}
		};

		View.OnClickListener onUserRemoved = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the record through the presenter, then from the list, then refreshes, so
				// rows are re-bound with new position tags. For example, removing index 1 of 3
				// turns the former index 2 into index 1.
				int index = (Integer) v.getTag();
				mEvent.removeAccount(getItem(index).getAccount());
				iRecord.remove(index);
				notifyDataSetChanged();
			}
		};

		class ViewHolder {
			TextView iRecordTxt;
			ImageButton iRemoveIbtn;
		}
	}

}
