package com.valrovan.reportsdk.dto;

/**
 * 游戏加载上报：/stat/xcxGame/clientEvent
 */
public class GameLoadRequest extends BaseRequest {
}
