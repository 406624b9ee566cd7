/*
 * Drives the quick-login screen: it loads the last logged-in user from UserManager, lets the view
 * open a dropdown of all saved users, and logs in automatically with the chosen one. Two fields
 * hold the shared state: mCurrentAccount is the account quickLogin uses, and mSelectAccount is the
 * pick made since the dropdown was last opened. The adapter callbacks built in getAccountList
 * update both fields and refresh the view. getLastAccount or a dropdown selection must run before
 * quickLogin, or there is no account to log in with.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.contract.QuickLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * @desc: 快速登录界面管理类
 */
public class QuickLoginPresenter implements QuickLoginContract.Presenter {

    private Context mContext;
    private QuickLoginContract.View mQuickLoginView;

    private UserManager mUserManager;

    private UserBean mCurrentAccount; // 当前帐号
    /**
     * Set only by a dropdown selection and reset to null each time the list is rebuilt.
     */
    private UserBean mSelectAccount; // 选择的帐号

    public QuickLoginPresenter(Context context, QuickLoginContract.View view) {
        mContext = context;
        mQuickLoginView = view;
        mUserManager = UserManager.getInstance(mContext);
    }

    @Override
    public UserBean getLastAccount() {
        // Cached here because quickLogin reads the field rather than asking UserManager again.
        mCurrentAccount = mUserManager.getLastLoginUser(mContext);
        return mCurrentAccount;
    }

    @Override
    public UserBean getDismissShowAccount() {
        // A pick made since the list opened wins; otherwise the current account is shown. Both may
        // be null.
        if (mSelectAccount != null)
            return mSelectAccount;
        else
            return mCurrentAccount;
    }

    @Override
    public void getAccountList() {

        // Cleared so that closing the list without picking falls back to mCurrentAccount.
        mSelectAccount = null;
        List<UserBean> usersList = mUserManager.findAllUser();
        DropdownAdapter adapter = new DropdownAdapter(usersList, mContext, new DropdownAdapter.SelectListener() {
            @Override
            public void select(UserBean account) {
                // Both fields are set, so the pick survives dismissal and is also what quickLogin
                // will use.
                mCurrentAccount = account;
                mSelectAccount = account;
                mQuickLoginView.showLastAccount(account);
            }

            @Override
            public void removeAccount(UserBean account) {
                mUserManager.delUser(account.getAccount());
                // The current account is re-read after the delete, but the view is refreshed only
                // when no saved account remains, so it can show an empty state.
                mCurrentAccount = mUserManager.getLastLoginUser(mContext);
                if (mCurrentAccount == null) {
                    mQuickLoginView.showLastAccount(mCurrentAccount);
                }
            }

            @Override
            public void addAccount() {
                // Restores the last-login account on screen before handing off to the other login
                // flow.
                mQuickLoginView.showLastAccount(getLastAccount());
                mQuickLoginView.toOtherLogin();
            }

            @Override
            public void finish() {
                mQuickLoginView.showLastAccount(getLastAccount());
            }
        });
        mQuickLoginView.showAccountList(adapter);
    }

    @Override
    public void quickLogin() {
        // With no current account this does nothing and reports no error.
        if (mCurrentAccount != null) {
            mUserManager.doAutoLogin(mContext, mCurrentAccount, new IResponse<UserBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(ValroVanException e) {
                    mQuickLoginView.showError(e.getMessage());
                }

                @Override
                public void onComplete(UserBean user) {
                    mQuickLoginView.onLoginSuccess(user);
                }
            });
        }
    }

}
