package com.valrovan.reportsdk.dto;

/**
 * 账号登录上报（乐牛登录与融合登录）
 */
public class LnsdkLoginRequest extends BaseRequest {
}
