// Stand-in for the LD channel SDK's com.ld.sdk.account.api.ExitCallBack (a sign-in service that can't be
// had here): the answer of the LD exit view; status 0 means the player chose to quit.
package com.ld.sdk.account.api;

public interface ExitCallBack {
    void onFinish(int status, String exitMsg);
}
