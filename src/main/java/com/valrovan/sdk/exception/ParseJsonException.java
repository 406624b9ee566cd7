package com.valrovan.sdk.exception;

public class ParseJsonException extends ValroVanFusionException {
    private static final long serialVersionUID = 1L;

    public ParseJsonException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public ParseJsonException(int errorCode, String errorMsg, Throwable ex) {
        super(errorCode, errorMsg, ex);
    }

    public ParseJsonException(int errorCode, String errorMsg, String url, Throwable ex) {
        super(errorCode, errorMsg, url, ex);
    }
}
