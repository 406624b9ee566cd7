package com.valrovan.official.exception;

import com.valrovan.official.common.Constant;

/**
 * Raised to a listener when a call needs a successful init first (code -104 at every caller).
 */
public class NotInitException extends ValroVanException {

    private static final long serialVersionUID = -2316480165042301954L;

    public NotInitException(int errorCode) {
        super(errorCode, Constant.Message.INIT_NULL);
    }
}
