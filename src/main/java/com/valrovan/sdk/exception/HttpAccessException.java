package com.valrovan.sdk.exception;

public class HttpAccessException extends ValroVanFusionException {
    private static final long serialVersionUID = 1L;

    public HttpAccessException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public HttpAccessException(int errorCode, String errorMsg, Throwable ex) {
        super(errorCode, errorMsg, ex);
    }

    public HttpAccessException(int errorCode, String errorMsg, String url, Throwable ex) {
        super(errorCode, errorMsg, url, ex);
    }
}
