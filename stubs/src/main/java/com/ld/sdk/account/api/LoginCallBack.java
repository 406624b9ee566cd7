// Stand-in for the LD channel SDK's com.ld.sdk.account.api.LoginCallBack (a sign-in service that can't be
// had here): the answers of the LD login view.
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void loginSuccess(String uid, String timestamp, String token);

    void loginFail(String desc);

    void loginLogout();

    void exitGame();

    void accountCancellation();
}
