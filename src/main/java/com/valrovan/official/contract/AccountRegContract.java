package com.valrovan.official.contract;

/**
 * Account (user name and password) registration: AccountRegPresenter is the presenter.
 */
public interface AccountRegContract {

    interface View {
        /** Whether the user protocol is ticked. */
        boolean isAgreeProto();

        void regAccountSucc(String account, String password);

        void showError(String message);
    }

    interface Presenter {
        void regAccount(String userName, String password);
    }
}
