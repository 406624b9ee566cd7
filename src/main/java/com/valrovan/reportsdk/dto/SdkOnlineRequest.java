package com.valrovan.reportsdk.dto;

/**
 * 在线上报
 */
public class SdkOnlineRequest extends BaseRequest {
}
