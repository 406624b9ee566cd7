package com.valrovan.official.contract;

/**
 * Password reset by phone and sms code: ForgetPasswordPresenter is the presenter.
 */
public interface ForgetPasswordContract {

    interface View {
        void sendSmsSucc();

        /** Seconds left before another code may be asked for. */
        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();

        void resetSuccess(String phoneNo, String newPassword);

        void showError(String message);
    }

    interface Presenter {
        void doReset(String phoneNo, String code, String newPassword);

        /** Restores the countdown display while a sent code is still running. */
        void checkSmsState();

        void sendSmsCode(String phoneNo);
    }
}
