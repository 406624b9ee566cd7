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
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.AccountRegPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Account registration (layout ln4_account_regist): account (6-20 letters or digits), password
 * (6-32, no Chinese), user agreement. After the server accepts it the game hears
 * onRegisterSuccess(account, {"type":"account","is_update":"true"}) and the new account logs in
 * (login type 11, as after a phone registration); success ends in checkCert and closes the
 * login screen that opened this one.
 */
public class AccountRegistActivity extends BaseActivity implements AccountRegContract.View, LoginContract.View {

    private ImageButton mBackIbtn;
    private EditText mAccountEdt;
    private EditText mPswEdt;
    private CheckBox mPswChk;
    private CheckBox mProtocalChk;
    private TextView mProtocalTxt;
    private Button mSubmitBtn;
    private TextView mMobileRegistTxt;

    private AccountRegContract.Presenter mPresenter;
    private LoginContract.Presenter mLoginPresenter;

    public static void startAccountRegist(Activity activity) {
        Intent intent = new Intent(activity, AccountRegistActivity.class);
        if (activity instanceof BaseActivity) {
            // LoginActivity / QuickLoginActivity close themselves on result 1 of request 11
            activity.startActivityForResult(intent, IndexActivity.REQUEST_LOGIN);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_account_regist"));
        mPresenter = new AccountRegPresenter(this, this);
        mLoginPresenter = new LoginPresenter(this, this);
        setupViews();
    }

    private void setupViews() {
        mBackIbtn = (ImageButton) findViewById(id("ln4_account_regist_back_ibtn"));
        mAccountEdt = (EditText) findViewById(id("ln4_account_regist_accout_edt"));
        mPswEdt = (EditText) findViewById(id("ln4_account_regist_psw_edt"));
        mPswChk = (CheckBox) findViewById(id("ln4_account_regist_psw_chk"));
        mProtocalChk = (CheckBox) findViewById(id("ln4_account_regist_protocal_chk"));
        mProtocalTxt = (TextView) findViewById(id("ln4_account_regist_protocal_txt"));
        mSubmitBtn = (Button) findViewById(id("ln4_account_regist_submit_btn"));
        mMobileRegistTxt = (TextView) findViewById(id("ln4_account_regist_mobile_txt"));

        // as on the phone registration: without the ValroVan service there is no agreement to tick
        if (ValroVanContext.initResultBean != null && !ValroVanContext.initResultBean.isValroVan) {
            mProtocalChk.setChecked(true);
            mProtocalChk.setVisibility(View.GONE);
            mProtocalTxt.setVisibility(View.GONE);
        } else {
            mProtocalChk.setChecked(false);
        }

        View.OnClickListener event = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mBackIbtn) {
                    finish();
                } else if (v == mProtocalTxt) {
                    readProtocal();
                } else if (v == mSubmitBtn) {
                    submit();
                } else if (v == mMobileRegistTxt) {
                    MobileRegistActivity.startMobileRegist(AccountRegistActivity.this);
                    finish();
                }
            }
        };
        mBackIbtn.setOnClickListener(event);
        mProtocalTxt.setOnClickListener(event);
        mSubmitBtn.setOnClickListener(event);
        mMobileRegistTxt.setOnClickListener(event);
        showPasswordWhenChecked(mPswChk, mPswEdt);
    }

    private void readProtocal() {
        if (ValroVanContext.isInitSucc()) {
            NoticeDialogActivity.showWebDialog(this, ValroVanContext.initResultBean.protocalUrl, null);
        } else {
            Toast.makeText(this, string("ln4_mobile_regist_protocol_fail"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks account and password on the device first (UserManager.checkAccountAndPwd), then
     * registers.
     */
    private void submit() {
        String account = mAccountEdt.getText().toString().trim();
        String psw = mPswEdt.getText().toString();
        List<Pair<Boolean, String>> checks = UserManager.getInstance(this).checkAccountAndPwd(account, psw);
        for (Pair<Boolean, String> check : checks) {
            if (!check.first) {
                showError(check.second);
                return;
            }
        }
        mPresenter.regAccount(account, psw);
    }

    @Override
    public boolean isAgreeProto() {
        return mProtocalChk.isChecked();
    }

    @Override
    public void regAccountSucc(String account, String psw) {
        Toast.makeText(this, string("ln4_account_regist_success"), Toast.LENGTH_SHORT).show();
        JSONObject ext = new JSONObject();
        try {
            ext.put("type", "account");
            ext.put("is_update", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallbackHelper.onRegisterSuccess(account, ext);
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setPassword(psw);
        user.setType(11);
        mLoginPresenter.doLogin(user);
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        checkCert(user);
        setResult(IndexActivity.RESULT_LOGIN_DONE);
        finish();
    }
}
