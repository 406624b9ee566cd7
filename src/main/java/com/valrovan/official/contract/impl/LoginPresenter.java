/*
 * Implements the login screen's actions on top of UserManager. Guest, account, token and SMS
 * logins each send a request and pass errors and results back to the view, while stored login
 * records are read and deleted directly. Guest login can divert an unbound user to the
 * save-account notice instead of reporting success.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class LoginPresenter implements LoginContract.Presenter {
    private Context mContext;
    private LoginContract.View mLoginView;
    private UserManager mUserManager;

    public LoginPresenter(Context context, LoginContract.View v) {
        mContext = context;
        mLoginView = v;
        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public UserBean getLastUser() {
        // Read synchronously from UserManager; no callback is involved.
        return mUserManager.getLastLoginUser(mContext);
    }

    @Override
    public void doGuestLogin() {
        mUserManager.doGuestLogin(mContext, new IResponse<UserBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                // The view may be null here, in which case the error message is dropped.
                if (mLoginView != null) {
                    mLoginView.showError(e.getMessage());
                }
            }

            @Override
            public void onComplete(UserBean t) {
                if (mContext instanceof Activity) {
                    if (!t.isBind()) {
                        // Same rule as auto-login. An unbound type 12 user with the guest bind
                        // prompt off, or a type 11 user with the account bind prompt off, is
                        // reported as logged in. Otherwise the save-account notice opens and the
                        // view is not called here.
                        if((t.getType() == 12 && !ValroVanContext.initResultBean.isShowGuestBind) || (t.getType() == 11 && !ValroVanContext.initResultBean.isShowAccountBind)){
                            mLoginView.onLoginSuccess(t);
                            return;
                        }
                        SaveAccountActivity.showSaveAccountNotice((Activity) mContext, t.getAccount(), t.getPassword(), t.getUnion_uid(), t.getLogin_token(), false);
                    } else {
                        mLoginView.onLoginSuccess(t);
                    }
                }
            }
        });
    }

    @Override
    public void doLogin(final UserBean user) {
        mUserManager.doLogin(mContext, user, new IResponse<UserBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                if (mLoginView != null) {
                    mLoginView.showError(e.getMessage());
                }
            }

            @Override
            public void onComplete(UserBean t) {
                if (mLoginView != null) {
                    // The account on the returned bean is overwritten with the one from the
                    // request user before the view sees it.
                    t.setAccount(user.getAccount());
                    mLoginView.onLoginSuccess(t);
                }
            }
        });
    }

    @Override
    public void doTokenLogin(UserBean userBean) {
        // Token login reuses UserManager's auto-login request with the bean supplied by the
        // caller.
        mUserManager.doAutoLogin(mContext, userBean, new IResponse<UserBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean t) {
                mLoginView.onLoginSuccess(t);
            }

        });
    }

    @Override
    public void doSmsLogin(UserBean user) {
        mUserManager.doSmsLogin(mContext, user, new IResponse<UserBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean t) {
                mLoginView.onLoginSuccess(t);
            }
        });
    }

    @Override
    public List<UserBean> getLoginRecord() {
        // Returns every stored user record from UserManager; removeLoginRecord deletes one by user
        // name.
        return mUserManager.findAllUser();
    }

    @Override
    public void removeLoginRecord(String userName) {
        mUserManager.delUser(userName);
    }
}
