package com.valrovan.reportsdk.dto;

/**
 * 完成新手流程上报：/stat/user/finishRoleNovice
 */
public class FinishRoleNoviceRequest extends BaseRequest {
}
