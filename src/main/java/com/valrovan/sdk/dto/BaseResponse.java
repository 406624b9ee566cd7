package com.valrovan.sdk.dto;

/**
 * 接口返回基类：ret为0且msg不为空时成功
 */
public class BaseResponse {
    public int ret;
    public String msg;
}
