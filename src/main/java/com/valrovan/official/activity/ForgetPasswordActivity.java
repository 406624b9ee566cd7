package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.contract.impl.ForgetPasswordPresenter;
import com.valrovan.official.logic.UserManager;

/**
 * Password reset by sms (layout ln4_forget_password): phone, code (with the shared 60 s
 * countdown), new password. After the reset the account login opens again with the phone
 * number as account (the login screen below is replaced, so no copy is left).
 */
public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordContract.View {

    /** Extras of LoginActivity.startLogin(Activity, UserBean, boolean). */
    private static final String LOGIN_EXTRA_USERNAME = "extra_username";
    private static final String LOGIN_EXTRA_TOKEN = "extra_token";
    private static final String LOGIN_EXTRA_SHOW_BACK = "isShowbackAndClose";

    private ImageButton mBackIbtn;
    private EditText mPhoneEdt;
    private EditText mCodeEdt;
    private Button mCodeBtn;
    private EditText mPswEdt;
    private CheckBox mPswChk;
    private Button mSubmitBtn;

    private ForgetPasswordContract.Presenter mPresenter;

    public static void startForgetPassword(Activity activity) {
        activity.startActivity(new Intent(activity, ForgetPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_forget_password"));
        mPresenter = new ForgetPasswordPresenter(this, this);
        setupViews();
        // a countdown still running from an earlier request keeps the code button waiting
        mPresenter.checkSmsState();
    }

    private void setupViews() {
        mBackIbtn = (ImageButton) findViewById(id("ln4_forget_password_back_ibtn"));
        mPhoneEdt = (EditText) findViewById(id("ln4_forget_password_phone_edt"));
        mCodeEdt = (EditText) findViewById(id("ln4_forget_password_code_edt"));
        mCodeBtn = (Button) findViewById(id("ln4_forget_password_code_btn"));
        mPswEdt = (EditText) findViewById(id("ln4_forget_password_psw_edt"));
        mPswChk = (CheckBox) findViewById(id("ln4_forget_password_psw_chk"));
        mSubmitBtn = (Button) findViewById(id("ln4_forget_password_submit_btn"));

        View.OnClickListener event = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mBackIbtn) {
                    finish();
                } else if (v == mCodeBtn) {
                    mPresenter.sendSmsCode(mPhoneEdt.getText().toString().trim());
                } else if (v == mSubmitBtn) {
                    submit();
                }
            }
        };
        mBackIbtn.setOnClickListener(event);
        mCodeBtn.setOnClickListener(event);
        mSubmitBtn.setOnClickListener(event);
        showPasswordWhenChecked(mPswChk, mPswEdt);
    }

    /**
     * The new password is checked on the device (6-32, no Chinese) before the presenter checks
     * phone and code and sends the reset.
     */
    private void submit() {
        String psw = mPswEdt.getText().toString();
        Pair<Boolean, String> pswCheck = UserManager.getInstance(this).checkPassword(psw);
        if (!pswCheck.first) {
            showError(pswCheck.second);
            return;
        }
        mPresenter.doReset(mPhoneEdt.getText().toString().trim(), mCodeEdt.getText().toString().trim(), psw);
    }

    @Override
    public void sendSmsSucc() {
        mCodeBtn.setEnabled(false);
    }

    @Override
    public void refeshSmsCountDown(int count) {
        mCodeBtn.setEnabled(false);
        mCodeBtn.setText(count + "s");
    }

    @Override
    public void smsCountDownFinish() {
        mCodeBtn.setText(string("ln4_mobile_regist_sms"));
        mCodeBtn.setEnabled(true);
    }

    @Override
    public void resetSuccess(String phone, String password) {
        Toast.makeText(this, string("ln4_forget_password_success"), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LOGIN_EXTRA_USERNAME, phone);
        intent.putExtra(LOGIN_EXTRA_TOKEN, "");
        intent.putExtra(LOGIN_EXTRA_SHOW_BACK, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
