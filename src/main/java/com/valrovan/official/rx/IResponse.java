package com.valrovan.official.rx;

import com.valrovan.official.exception.ValroVanException;

/**
 * Result listener of an official server call. onStart runs when the call is sent; then exactly one
 * of onComplete and onError follows, both on the main thread.
 */
public interface IResponse<T> {

    void onStart();

    void onComplete(T response);

    void onError(ValroVanException e);
}
