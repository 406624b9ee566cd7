package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * Account login: LoginActivity, MobileRegistActivity and CodeCountActivity are views,
 * LoginPresenter is the presenter.
 */
public interface LoginContract {

    interface View {
        /** Called with the logged-in user; the view then runs the certification check. */
        void onLoginSuccess(UserBean user);

        void showError(String message);
    }

    interface Presenter {
        /** The most recently logged-in stored user, or null. */
        UserBean getLastUser();

        void doGuestLogin();

        /** Account and password login. */
        void doLogin(UserBean user);

        /** Login with the stored login token. */
        void doTokenLogin(UserBean user);

        /** Phone number and sms code login. */
        void doSmsLogin(UserBean user);

        /** All stored users. */
        List<UserBean> getLoginRecord();

        void removeLoginRecord(String userName);
    }
}
