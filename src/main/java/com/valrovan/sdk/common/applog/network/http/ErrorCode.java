/*
 * Named business codes for success (0), failure (1) and an expired token (2).
 */
package com.valrovan.sdk.common.applog.network.http;

public class ErrorCode {

    public static final int SUCCESS_CODE_VALUE = 0;

    public static final int FAILURE_CODE_VALUE = 1;

    public static final int TOKEN_EXPIRED_CODE_VALUE = 2;
}
