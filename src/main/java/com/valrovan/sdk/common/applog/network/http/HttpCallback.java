/*
 * Receives one Result per request, for success and failure alike, with isSucceed telling them
 * apart.
 */
package com.valrovan.sdk.common.applog.network.http;

public interface HttpCallback<T> {

    void onResponse(Result<T> result);

}
