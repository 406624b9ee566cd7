package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

/**
 * 网络请求回调
 */
public interface IResponse<T> {
    void onStart();

    void onComplete(T response);

    void onError(ValroVanFusionException e);
}
