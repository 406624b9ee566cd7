// Stand-in for the LD channel SDK's com.ld.sdk.account.api.InitCallBack (a sign-in service that can't be
// had here): the answer to LdSdkManger.init.
package com.ld.sdk.account.api;

public interface InitCallBack {
    void onSuccess();

    void onFail(String errMsg);
}
