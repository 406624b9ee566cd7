package com.valrovan.reportsdk.dto;

/**
 * 通用事件上报：/stat/game/clientEvent
 */
public class MainTaskRequest extends BaseRequest {
}
