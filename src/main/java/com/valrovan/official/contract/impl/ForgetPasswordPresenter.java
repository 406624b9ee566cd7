/*
 * Handles password reset by phone. sendSmsCode validates the number, asks UserManager to send a
 * code and starts the SMS countdown; doReset validates the number and code and submits the new
 * password. One listener relays countdown ticks and completion to the view, and checkSmsState
 * reattaches it so a reopened screen resumes a countdown still in progress.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {
    private Context mContext;
    private ForgetPasswordContract.View mForgotView;
    private UserManager mUserManager;
    private SmsCountdownManager mSmsManager;

    public ForgetPasswordPresenter(Context context, ForgetPasswordContract.View v) {
        mContext = context;
        mForgotView = v;
        mUserManager = UserManager.getInstance(context);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    @Override
    public void doReset(final String phoneNo, String code, final String newPwd) {
        // Checks run in order, number then code, and the first failure shows its message and
        // stops; the new password is not checked here.
        Pair<Boolean, String> checkResult = mUserManager.checkPhoneNo(phoneNo);
        if (!checkResult.first) {
            mForgotView.showError(checkResult.second);
            return;
        }
        Pair<Boolean, String> checkResult1 = mUserManager.checkPhoneAuthCode(code);
        if (!checkResult1.first) {
            mForgotView.showError(checkResult1.second);
            return;
        }
        mUserManager.doForgotPassword(mContext, phoneNo, code, newPwd, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mForgotView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse response) {
                // Phone number and new password come from the captured parameters, not from the
                // response.
                mForgotView.resetSuccess(phoneNo, newPwd);
            }
        });
    }

    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long checkPostTime) {
            // Converts milliseconds left to whole seconds; the int cast applies before the
            // division, so 59999 ms shows as 59.
            mForgotView.refeshSmsCountDown((int) checkPostTime / 1000);
        }

        @Override
        public void onFinish() {
            mForgotView.smsCountDownFinish();
        }
    };

    @Override
    public void checkSmsState() {
        // A finished countdown leaves the view as it is. Otherwise the view is put in its
        // code-sent state and shown the remaining seconds at once, instead of waiting for the next
        // tick, and the listener is attached.
        if (mSmsManager.isFinished()) {
            return;
        }
        mForgotView.sendSmsSucc();
        mForgotView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
        mSmsManager.setCountdownListener(mCountdownListener);
    }

    @Override
    public void sendSmsCode(final String phoneNo) {
        Pair<Boolean, String> checkResult = mUserManager.checkPhoneNo(phoneNo);
        if (!checkResult.first) {
            mForgotView.showError(checkResult.second);
            return;
        }
        mUserManager.sendForgotSmsCode(mContext, phoneNo, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mForgotView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse t) {
                mForgotView.sendSmsSucc();
                // Only a successful send starts the countdown; a failed send shows the error and
                // leaves the countdown untouched.
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }
}
