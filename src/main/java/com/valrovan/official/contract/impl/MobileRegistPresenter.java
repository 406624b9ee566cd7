/*
 * Sends SMS codes for phone registration and SMS login, and registers a phone account, while
 * holding one countdown across screens. A single instance keeps the last number and code type that
 * were sent. getInstance and refreshRegView swap in the current screen's context and view so that
 * callbacks and ticks reach it. The send methods request a new code only when the countdown has
 * finished or the number changed, and checkSmsState resumes a running countdown only for the same
 * code type.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;

public class MobileRegistPresenter implements MobileRegistContract.Presenter {
    private Context mContext;
    private MobileRegistContract.View mRegView;
    private String mPhoneNo;
    private UserManager mUserManager;
    private SmsCountdownManager mSmsManager;
    /**
     * Code types stored in mLastSmsCodeType; its starting value 0 matches neither, meaning no code
     * has been sent yet.
     */
    public static final int SMS_CODE_TYPE_LOGIN = 1;
    public static final int SMS_CODE_TYPE_REG = 2;
    
    private int mLastSmsCodeType = 0;

    private static MobileRegistPresenter sInstance;

    
    /**
     * The first call builds the instance. Later calls keep its state, including the last number
     * and code type, but repoint it to the newly given context and view.
     */
    public static MobileRegistPresenter getInstance(Context context, MobileRegistContract.View v) {
        if (sInstance == null) {
            sInstance = new MobileRegistPresenter(context, v); 
        } else {
            sInstance.mContext = context;
            sInstance.mRegView = v;
        }
        return sInstance;
    }

    private MobileRegistPresenter(Context context, MobileRegistContract.View v) {
        mContext = context;
        mRegView = v;
        mUserManager = UserManager.getInstance(context);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    @Override
    public void refreshRegView(MobileRegistContract.View v) {
    	// Replaces only the view; the context stays as set by getInstance.
    	this.mRegView = v;
    }
    
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long checkPostTime) {
            mRegView.refeshSmsCountDown((int) checkPostTime / 1000);
        }

        @Override
        public void onFinish() {
            mRegView.smsCountDownFinish();
        }
    };

    @Override
    public void checkSmsState(int type) {
        // The display resumes only when the countdown is running for the same code type. A running
        // countdown for the other type falls through both branches and leaves the view alone, e.g.
        // the registration screen calling with type 2 after a login code (type 1) was sent.
        if (!mSmsManager.isFinished() && type == mLastSmsCodeType) {
            mRegView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
            mSmsManager.setCountdownListener(mCountdownListener);
        } else if (mSmsManager.isFinished()) {
            mRegView.smsCountDownFinish();
        }
    }

    @Override
    public void sendSmsCode(final String phoneNo) {
        Pair<Boolean, String> checkResult = mUserManager.checkPhoneNo(phoneNo);
        if (!checkResult.first) {
            mRegView.showError(checkResult.second);
            return;
        }
        // A new code is requested when the countdown is over, no number was sent yet, or the
        // number differs. The same number while counting, say 30 s in, only repeats sendSmsSucc
        // with true, so no second SMS goes out.
        if (mSmsManager.isFinished() || mPhoneNo == null || !mPhoneNo.equals(phoneNo)) {
            mUserManager.sendSmsCodeForReg(mContext, phoneNo, new IResponse<BaseResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(ValroVanException e) {
                    mRegView.showError(e.getMessage());
                    // On failure the countdown is still reset and restarted, but the stored number
                    // and code type stay as they were.
                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();
                }

                @Override
                public void onComplete(BaseResponse t) {
                    mPhoneNo = phoneNo;
                    mLastSmsCodeType = SMS_CODE_TYPE_REG;
                    mRegView.sendSmsSucc(mPhoneNo, true);
                    // A countdown still running for a previous number is reset so the new one
                    // starts from the full time.
                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();
                }
            });
        } else {
            mRegView.sendSmsSucc(mPhoneNo, !mSmsManager.isFinished());
        }
    }
    
    /**
     * 发送验证码逻辑
     * 1、新号码，如果没有过期，倒计时重置，属于重新获取验证码
     * 2、老号码，如果没有过期，避免重复获取
     * 3、都过期，属于倒计时完成后，重新获取验证码
     */
    @Override
    public void sendSmsCodeForLogin(final String phoneNo) {
        Pair<Boolean, String> checkResult = mUserManager.checkPhoneNo(phoneNo);
        if (!checkResult.first) {
            mRegView.showError(checkResult.second);
            return;
        }
        if (mSmsManager.isFinished() || mPhoneNo == null || !mPhoneNo.equals(phoneNo)) {
            mUserManager.sendSmsCodeForLogin(mContext, phoneNo, new IResponse<BaseResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(ValroVanException e) {
                    // Here a failed send records the number and login code type just as a
                    // successful one does.
                    mPhoneNo = phoneNo;
                    mLastSmsCodeType = SMS_CODE_TYPE_LOGIN;
                    mRegView.showError(e.getMessage());
                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();
                }

                @Override
                public void onComplete(BaseResponse t) {
                    mPhoneNo = phoneNo;
                    mLastSmsCodeType = SMS_CODE_TYPE_LOGIN;
                    mRegView.sendSmsSucc(mPhoneNo, true);
                    if (!mSmsManager.isFinished()) {
                        mSmsManager.reset();
                    }
                    mSmsManager.setCountdownListener(mCountdownListener);
                    mSmsManager.start();
                }
            });
        } else {
            mRegView.sendSmsSucc(mPhoneNo, mSmsManager.isFinished());
        }
    }
    

    @Override
    public void regAccount(final String phoneNo, String authCode, final String psw) {
        // Checks go agreement box, phone number, code, then password; the first failure shows its
        // message and nothing is sent.
        if (!mRegView.isAgreeProto()) {
            mRegView.showError(mContext
                    .getString(ResourcesUtil.get().getString("ln4_mobile_regist_protocol_check")));
            return;
        }
        Pair<Boolean, String> checkResult = mUserManager.checkPhoneNo(phoneNo);
        if (!checkResult.first) {
            mRegView.showError(checkResult.second);
            return;
        }
        Pair<Boolean, String> checkResult1 = mUserManager.checkPhoneAuthCode(authCode);
        if (!checkResult1.first) {
            mRegView.showError(checkResult1.second);
            return;
        }
        Pair<Boolean, String> checkResult2 = mUserManager.checkPassword(psw);
        if (!checkResult2.first) {
            mRegView.showError(checkResult2.second);
            return;
        }
        mUserManager.doMobileReg(mContext, phoneNo, authCode, psw, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mRegView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse t) {
                // Reports the number and password as typed, not values from the response.
                mRegView.regMobileSucc(phoneNo, psw);
            }
        });
    }
}
