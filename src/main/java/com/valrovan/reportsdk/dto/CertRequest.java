package com.valrovan.reportsdk.dto;

/**
 * 实名认证上报：/stat/user/cert
 */
public class CertRequest extends BaseRequest {
}
