/*
 * Registers an account by user name and password: the view's agreement box is checked first, then
 * UserManager sends the request, and its callback reports either the error message or success back
 * to the same view.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;

public class AccountRegPresenter implements AccountRegContract.Presenter {
    private Context mContext;
    private AccountRegContract.View mAccountRegView;
    private UserManager mUserManager;

    public AccountRegPresenter(Context context, AccountRegContract.View v) {
        mContext = context;
        mAccountRegView = v;
        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void regAccount(final String uname, final String upsw) {
        // Registration stops here until the view reports the agreement box ticked. The prompt is
        // looked up by resource name through ResourcesUtil, and no request is sent.
        if (!mAccountRegView.isAgreeProto()) {
            mAccountRegView.showError(mContext.getString(ResourcesUtil
                    .get().getString("ln4_account_regist_protocol_check")));
            return;
        }
        mUserManager.doAccountReg(mContext, uname, upsw, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mAccountRegView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse t) {
                // Success passes back the name and password as typed, captured as final
                // parameters, not values from the response.
                mAccountRegView.regAccountSucc(uname, upsw);
            }
        });
    }
}
