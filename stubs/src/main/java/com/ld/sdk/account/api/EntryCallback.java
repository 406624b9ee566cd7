// Stand-in for the LD channel SDK's com.ld.sdk.account.api.EntryCallback (a sign-in service that can't be
// had here): the answer to LdSdkManger.enterGame.
package com.ld.sdk.account.api;

public interface EntryCallback {
    void callback(int status, String message);
}
