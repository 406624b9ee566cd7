package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

/**
 * Entry of the login (layout ln5_index): phone number + "code login" (CodeCountActivity sends
 * the sms and logs in), account login (LoginActivity), phone registration
 * (MobileRegistActivity) and guest login (LoginPresenter.doGuestLogin). Guest and registration
 * follow the init result's isGuest / isReg.
 * <p>
 * Closing sends CallbackHelper.onLoginFailure(-102, ln4_index_cancel). Once a login made from
 * one of the screens opened here has finished, this screen closes too; when it was opened by
 * another official screen (e.g. the quick login's "other account") it answers that screen with
 * result 1 for request 11, which closes it as well.
 */
public class IndexActivity extends BaseActivity implements LoginContract.View {

    private static final String EXTRA_SHOW_BACK = "isShowBack";
    /** Request / result pair on which the official login screens close themselves. */
    static final int REQUEST_LOGIN = 11;
    static final int RESULT_LOGIN_DONE = 1;

    private RelativeLayout mBackBtn;
    private RelativeLayout mCloseBtn;
    private EditText mPhoneEdt;
    private Button mPhoneLoginBtn;
    private Button mAccountLoginBtn;
    private TextView mGuestTxt;
    private TextView mRegisterTxt;

    private LoginContract.Presenter mLoginPresenter;
    private boolean isShowBack;
    /** The logged-in user when this screen opened; another one on resume means a login finished. */
    private UserBean mUserAtStart;

    /**
     * Opens the entry screen (brought back to the front, without a copy, when it is already in the
     * task).
     *
     * @param isShowBack true shows a back button that returns to the screen below
     */
    public static void startIndex(Activity activity, boolean isShowBack) {
        Intent intent = new Intent(activity, IndexActivity.class);
        intent.putExtra(EXTRA_SHOW_BACK, isShowBack);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (activity instanceof BaseActivity) {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_index"));
        mLoginPresenter = new LoginPresenter(this, this);
        mUserAtStart = ValroVanContext.currentUser;
        isShowBack = getIntent().getBooleanExtra(EXTRA_SHOW_BACK, false);
        setupViews();
    }

    private void setupViews() {
        mBackBtn = (RelativeLayout) findViewById(id("ln5_index_back_btn"));
        mCloseBtn = (RelativeLayout) findViewById(id("ln5_index_close_btn"));
        mPhoneEdt = (EditText) findViewById(id("ln5_index_phone_edt"));
        mPhoneLoginBtn = (Button) findViewById(id("ln5_index_phone_login_btn"));
        mAccountLoginBtn = (Button) findViewById(id("ln5_index_account_login_btn"));
        mGuestTxt = (TextView) findViewById(id("ln5_index_guest_txt"));
        mRegisterTxt = (TextView) findViewById(id("ln5_index_register_txt"));

        mBackBtn.setVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);
        InitialResult init = ValroVanContext.initResultBean;
        if (init != null && !init.isGuest) {
            mGuestTxt.setVisibility(View.GONE);
        }
        if (init != null && !init.isReg) {
            mRegisterTxt.setVisibility(View.GONE);
        }

        View.OnClickListener event = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mBackBtn) {
                    finish();
                } else if (v == mCloseBtn) {
                    cancel();
                } else if (v == mPhoneLoginBtn) {
                    phoneLogin();
                } else if (v == mAccountLoginBtn) {
                    LoginActivity.startLogin(IndexActivity.this, true);
                } else if (v == mRegisterTxt) {
                    MobileRegistActivity.startMobileRegist(IndexActivity.this);
                } else if (v == mGuestTxt) {
                    mLoginPresenter.doGuestLogin();
                }
            }
        };
        mBackBtn.setOnClickListener(event);
        mCloseBtn.setOnClickListener(event);
        mPhoneLoginBtn.setOnClickListener(event);
        mAccountLoginBtn.setOnClickListener(event);
        mRegisterTxt.setOnClickListener(event);
        mGuestTxt.setOnClickListener(event);
    }

    /**
     * Checks the number (11 digits starting with 1), then opens the code screen, which sends the
     * sms itself.
     */
    private void phoneLogin() {
        String phone = mPhoneEdt.getText().toString().trim();
        if (phone.length() == 0) {
            showError(string("ln5_index_phone_empty"));
        } else if (!isPhoneNumber(phone)) {
            showError(string("ln5_index_phone_invalid"));
        } else {
            CodeCountActivity.startIndex(this, phone);
        }
    }

    static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private void cancel() {
        CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
        setResult(RESULT_LOGIN_DONE);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isShowBack) {
            finish();
        } else {
            cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login made on a screen opened from here (account, sms, registration, save-account
        // notice) has finished: this screen is done too.
        if (ValroVanContext.isLogin && ValroVanContext.currentUser != null
                && ValroVanContext.currentUser != mUserAtStart) {
            setResult(RESULT_LOGIN_DONE);
            finish();
        }
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        checkCert(userBean);
        setResult(RESULT_LOGIN_DONE);
        finish();
    }
}
