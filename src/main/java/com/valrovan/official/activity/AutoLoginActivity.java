package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.contract.impl.AutoLoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

/**
 * Auto login with a chance to switch account (layout ln5_auto_login): shows the stored account,
 * waits the init result's login_sec seconds (1 to 10), then logs in with its token. "Switch
 * account" during the wait opens the entry screen instead. Success ends in checkCert; a failure
 * shows the error and opens the account login.
 */
public class AutoLoginActivity extends BaseActivity implements AutoLoginContract.View {

    private static final int MIN_WAIT_SEC = 1;
    private static final int MAX_WAIT_SEC = 10;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AutoLoginContract.Presenter mPresenter;
    private TextView mAccountTxt;
    private Button mSwitchBtn;
    private UserBean mUser;
    private boolean isLoggingIn;

    public static void startAutoLogin(Activity activity) {
        activity.startActivity(new Intent(activity, AutoLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_auto_login"));
        mAccountTxt = (TextView) findViewById(id("ln5_auto_login_account_txt"));
        mSwitchBtn = (Button) findViewById(id("ln5_auto_login_switch_btn"));
        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });

        mPresenter = new AutoLoginPresenter(this, this);
        mPresenter.tryGetAutoLoginUser();
        if (mUser == null) {
            // nothing to log in with: the normal entry instead
            IndexActivity.startIndex(this, false);
            finish();
            return;
        }
        mHandler.postDelayed(mLoginTask, waitSeconds() * 1000L);
    }

    private static int waitSeconds() {
        int sec = ValroVanContext.initResultBean == null ? MIN_WAIT_SEC : ValroVanContext.initResultBean.login_sec;
        return Math.max(MIN_WAIT_SEC, Math.min(MAX_WAIT_SEC, sec));
    }

    private final Runnable mLoginTask = new Runnable() {
        @Override
        public void run() {
            isLoggingIn = true;
            mSwitchBtn.setEnabled(false);
            mPresenter.doAutoLogin();
        }
    };

    private void switchAccount() {
        if (isLoggingIn) {
            return;
        }
        mHandler.removeCallbacks(mLoginTask);
        IndexActivity.startIndex(this, false);
        finish();
    }

    @Override
    public void onGetAutoLoginUser(UserBean user) {
        mUser = user;
        if (user != null) {
            mAccountTxt.setText(user.getAccount());
        }
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        checkCert(user);
        finish();
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        if (isLoggingIn && !isFinishing()) {
            LoginActivity.startLogin(this, false);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isLoggingIn) {
            return;
        }
        mHandler.removeCallbacks(mLoginTask);
        CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
        finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mLoginTask);
        super.onDestroy();
    }
}
