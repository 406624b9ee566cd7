package com.valrovan.official.contract;

/**
 * Mobile registration and sms code sending: MobileRegistActivity and CodeCountActivity are views,
 * MobileRegistPresenter the presenter.
 */
public interface MobileRegistContract {

    interface View {
        /**
         * An sms code was asked for.
         *
         * @param phone the phone number the code went to
         * @param flag  whether a new code was sent (see the presenter for each path)
         */
        void sendSmsSucc(String phone, boolean flag);

        /** Seconds left before another code may be asked for. */
        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();

        /** Whether the user protocol is ticked. */
        boolean isAgreeProto();

        void regMobileSucc(String account, String password);

        void showError(String message);
    }

    interface Presenter {
        /** Binds the presenter to another view. */
        void refreshRegView(View view);

        /** Restores the countdown display for the given sms code type. */
        void checkSmsState(int type);

        /** Sends a registration code. */
        void sendSmsCode(String phoneNo);

        /** Sends a login code. */
        void sendSmsCodeForLogin(String phoneNo);

        void regAccount(String phoneNo, String authCode, String password);
    }
}
