package com.valrovan.reportsdk.dto;

/**
 * 进入游戏主界面上报：/stat/user/enterGame
 */
public class EnterGameReportRequest extends BaseRequest {
}
