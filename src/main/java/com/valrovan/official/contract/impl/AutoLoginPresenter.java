/*
 * Drives the auto-login screen: tryGetAutoLoginUser hands the stored auto-login user to the view,
 * and doAutoLogin logs that user in through UserManager. On success, an unbound user may be sent
 * to the save-account notice instead of straight to the view. That depends on flags in the init
 * result held by ValroVanContext, and the hosting Activity is then finished.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

public class AutoLoginPresenter implements AutoLoginContract.Presenter {
    private final Context mContext;
    private final AutoLoginContract.View mAutoLoginView;
    private final UserManager mUserManager;

    public AutoLoginPresenter(Context context, AutoLoginContract.View v) {
        mContext = context;
        mAutoLoginView = v;
        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void tryGetAutoLoginUser() {
        // The view hears of a stored user only when init succeeded and auto-login is enabled;
        // otherwise nothing is called.
        if (ValroVanContext.isInitSucc() && mUserManager.isAutoLogin(mContext)) {
            mAutoLoginView.onGetAutoLoginUser(mUserManager.getAutoLoginUser(mContext));
        }
    }

    @Override
    public void doAutoLogin() {
        final UserBean lastUser = mUserManager.getAutoLoginUser(mContext);
        // With no stored auto-login user, no request is made and the view gets no callback at all.
        if (mUserManager.getAutoLoginUser(mContext) != null) {
            mUserManager.doAutoLogin(mContext, lastUser, new IResponse<UserBean>() {
                @Override
                public void onStart() {
                }
    
                @Override
                public void onError(ValroVanException e) {
                    mAutoLoginView.showError(e.getMessage());
                }
    
                @Override
                public void onComplete(UserBean t) {
                    if (mContext instanceof Activity) {
                        if (!t.isBind()) {
                            // An unbound user of type 12 with the guest bind prompt off, or of
                            // type 11 with the account bind prompt off, skips the notice and logs
                            // in directly; every other unbound user gets the notice.
                            if((t.getType() == 12 && !ValroVanContext.initResultBean.isShowGuestBind) || (t.getType() == 11 && !ValroVanContext.initResultBean.isShowAccountBind)){
                                mAutoLoginView.onLoginSuccess(t);
                                return;
                            }
                            SaveAccountActivity.showSaveAccountNotice((Activity)mContext, t.getAccount(), t.getPassword(),t.getUnion_uid(), t.getLogin_token(), true);
                            // The notice (or, once it was shown, the login itself) takes over from this screen.
                            ((Activity) mContext).finish();
                        } else {
                            mAutoLoginView.onLoginSuccess(t);
                        }
                    } else {
                        // Without an Activity context the notice cannot be started, so the result
                        // goes straight to the view.
                        mAutoLoginView.onLoginSuccess(t);
                    }
                }
            });
        }
    }
}
