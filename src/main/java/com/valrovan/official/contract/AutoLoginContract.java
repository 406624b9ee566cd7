package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

/**
 * Auto login with the stored token: AutoLoginPresenter is the presenter.
 */
public interface AutoLoginContract {

    interface View {
        /** The stored user that auto login will use. */
        void onGetAutoLoginUser(UserBean user);

        void onLoginSuccess(UserBean user);

        void showError(String message);
    }

    interface Presenter {
        void tryGetAutoLoginUser();

        void doAutoLogin();
    }
}
