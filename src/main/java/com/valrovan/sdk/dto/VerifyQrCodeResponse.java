package com.valrovan.sdk.dto;

/**
 * 扫码登录返回
 */
public class VerifyQrCodeResponse extends BaseResponse {
}
