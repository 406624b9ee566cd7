package com.valrovan.sdk.dto;

/**
 * 模拟器查询返回
 */
public class CheckEmulatorResponse extends BaseResponse {
}
