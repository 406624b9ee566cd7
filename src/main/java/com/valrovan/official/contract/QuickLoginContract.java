package com.valrovan.official.contract;

import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.vo.UserBean;

/**
 * Quick login after a logout: QuickLoginActivity is the view, QuickLoginPresenter the presenter.
 */
public interface QuickLoginContract {

    interface View {
        void onLoginSuccess(UserBean user);

        /** Shows the stored accounts in a dropdown backed by the given adapter. */
        void showAccountList(DropdownAdapter adapter);

        /** Shows the given account as the one to log into; null when none is stored. */
        void showLastAccount(UserBean user);

        /** Leaves quick login for the other login screens. */
        void toOtherLogin();

        void showError(String message);
    }

    interface Presenter {
        UserBean getLastAccount();

        /** The account to show once the dropdown closes. */
        UserBean getDismissShowAccount();

        /** Builds the account list and hands it to View.showAccountList. */
        void getAccountList();

        void quickLogin();
    }
}
