// Stand-in for the LD channel SDK's com.ld.sdk.account.api.PayCallback (a billing service that can't be
// had here): the answers of the LD charge view.
package com.ld.sdk.account.api;

public interface PayCallback {
    void paySuccess(String uid, String billno, String timestamp);

    void payFail(String errMsg);

    void payCancel();
}
