/*
 * Quick login screen that shows the last-used account, lets the user pick another saved account
 * from a dropdown, or sends them to the full login index. A QuickLoginPresenter does the login and
 * account lookups and calls back into the view methods onLoginSuccess, showAccountList and
 * showLastAccount. One inner LoginActivityEvent instance handles clicks, popup dismissal and Back.
 * Closing or going back reports login failure -102 through CallbackHelper. When there is no last
 * account, the screen forwards to IndexActivity and finishes during onCreate.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.QuickLoginContract;
import com.valrovan.official.contract.impl.QuickLoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.DateUtil;
import com.valrovan.official.vo.UserBean;

public class QuickLoginActivity extends BaseActivity implements QuickLoginContract.View {

    private static final String EXTRA_TOKEN = "extra_token";
    private static final String EXTRA_USERNAME = "extra_username";
    private Button mLoginBtn;
    private ImageView mLogo;
    private RelativeLayout mCloseBtn;
    private LinearLayout mShowLyAccountList;
    private TextView mToOtherAccountTv;
    private LinearLayout mLastAccountView;
    /**
     * One shared handler serves as click, focus and dismiss listener for every view below.
     */
    private LoginActivityEvent mEvent = new LoginActivityEvent();
    private QuickLoginContract.Presenter mQuickLoginPresenter;
    private PopupWindow mDropdownWindow;
    private ListView mAccountListView;

    public static void startLogin(Activity context) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        mEvent.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_login_quick"));
        mQuickLoginPresenter = new QuickLoginPresenter(this, this);
        setupViews();
        setListener();
        initAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 1 for request 11 closes this screen as well.
        if (requestCode == 11
                && resultCode == 1) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With no stored last account, showLastAccount redirects to IndexActivity and finishes this
     * screen before it is shown.
     */
    private void initAccount() {
        Intent intent = this.getIntent();
        UserBean lastAccount = mQuickLoginPresenter.getLastAccount();
        showLastAccount(lastAccount);
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // The logged-in user is passed to the certificate check before this screen closes.
        checkCert(userBean);
        finish();
    }

    /**
     * The popup takes the account row's width and is shifted up by the row's height, so the list
     * covers the row. It is shown only on API 19 and above, which have the four-argument
     * showAsDropDown, but the adapter is set either way.
     */
    @Override
    public void showAccountList(DropdownAdapter adapter) {
        if (mDropdownWindow != null) {
            mDropdownWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mDropdownWindow.setWidth(mLastAccountView.getWidth());
            if (Build.VERSION.SDK_INT >= 19) {
                mDropdownWindow.showAsDropDown(mLastAccountView, 0, -mLastAccountView.getHeight(), 0);
            }
        }
        mAccountListView.setAdapter(adapter);
    }

    private void setupViews() {
        mLoginBtn = (Button) findViewById(id("ln5_btn_login_quick_login"));
        mCloseBtn = (RelativeLayout) findViewById(id("ln5_imb_login_quick_close"));
        //最后登录的帐户选项
        mShowLyAccountList = (LinearLayout) findViewById(id("ln5_ly_show_account_list"));
        //使用其他账户登录按钮
        mToOtherAccountTv = (TextView) findViewById(id("ln5_tv_other_account_login"));
        mLastAccountView = (LinearLayout) findViewById(id("ln5_rly_login_quick_last"));
        View mAccountListPopView = LayoutInflater.from(this).inflate(layout("ln5_account_list_window"), null, false);
        mAccountListView = (ListView) mAccountListPopView.findViewById(id("ln5_lv_account_list"));
        //不显示乐牛公司信息，则把logo隐藏
        mLogo = (ImageView) findViewById(id("ln5_imv_login_quick_logo"));
        // Width and height start at 0 and are set in showAccountList before showing. The empty
        // BitmapDrawable background lets outside touches dismiss the popup on older platforms.
        mDropdownWindow = new PopupWindow(mAccountListPopView, 0, 0, true);
        if (Build.VERSION.SDK_INT >= 3) {
            mDropdownWindow.setOutsideTouchable(true);
        }
        if (Build.VERSION.SDK_INT >= 4) {
            mDropdownWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        }
        if (ValroVanContext.initResultBean.isHideAllValroVan) {
            // INVISIBLE hides the logo but keeps its space in the layout.
            mLogo.setVisibility(View.INVISIBLE);
        }
        mDropdownWindow.setAnimationStyle(style("ln4_style_window_dropdown"));
        // Every dismissal refreshes the displayed account from the presenter through onDismiss.
        mDropdownWindow.setOnDismissListener(mEvent);
    }

    private void setListener() {
        mLoginBtn.setOnFocusChangeListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mLoginBtn.setOnClickListener(mEvent);
        mShowLyAccountList.setClickable(true);
        mShowLyAccountList.setOnClickListener(mEvent);
        mToOtherAccountTv.setOnClickListener(mEvent);
    }

    //展示最后登录帐户在登录框中
    @Override
    public void showLastAccount(UserBean userBean) {
        // Dismissing here fires onDismiss, which calls this method again; by then the popup is no
        // longer showing, so the nesting stops after one level.
        if (mDropdownWindow != null && mDropdownWindow.isShowing()) {
            mDropdownWindow.dismiss();
        }
        if (userBean == null) {
            IndexActivity.startIndex(this, false);
            finish();
            return;
        }
        TextView account = (TextView) findViewById(id("ln5_tv_login_quick_account"));
        account.setText(userBean.getAccount());
        long lastLoginTime = userBean.getLast_time();
        TextView lastTime = (TextView) findViewById(id("ln5_tv_login_quick_last_date"));
        // A last time of 0 shows only the label with no date.
        lastTime.setText(string("ln5_login_last_time") + (lastLoginTime == 0 ? "" : DateUtil.timeMillis2Date(lastLoginTime)));
        // Account type 3 gets the phone icon and type 2 the normal icon, whose variant depends on
        // isHideAllValroVan. Every other type gets the guest icon.
        if (userBean.getAccount_type() == 3) {
            findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_phone_account"));
        } else if (userBean.getAccount_type() == 2) {
            if (ValroVanContext.initResultBean.isHideAllValroVan) {
                findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_normal_no_ln_account"));
            } else {
                findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_normal_account"));
            }
        } else {
            findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_guest_account"));
        }
        findViewById(id("ln5_ly_show_account_list")).setVisibility(View.VISIBLE);
        findViewById(id("ln5_imv_account_list")).setVisibility(View.VISIBLE);
    }

    //切换其他帐户
    @Override
    public void toOtherLogin() {
        IndexActivity.startIndex(this, true);
    }


    private class LoginActivityEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, PopupWindow.OnDismissListener {

        @Override
        public void onClick(View v) {
            // Chooses the action by comparing the clicked view's id with each known view.
            if (v.getId() == mLoginBtn.getId()) {
                //智能登录
                mQuickLoginPresenter.quickLogin();
            } else if (v.getId() == mShowLyAccountList.getId()) {
                //显示最后登录帐户列表
                mQuickLoginPresenter.getAccountList();
            } else if (v.getId() == mToOtherAccountTv.getId()) {
                //使用其他帐户登录
                toOtherLogin();
            } else if (v.getId() == mCloseBtn.getId()) {
                CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
                finish();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public void onDismiss() {
            // Shows whichever account the presenter reports after the list closes; a null there
            // sends the user to the index screen.
            showLastAccount(mQuickLoginPresenter.getDismissShowAccount());
        }

        /**
         * Back reports the same -102 cancel as the close button before finishing.
         */
        void back() {
            CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
            finish();
        }
    }

}
