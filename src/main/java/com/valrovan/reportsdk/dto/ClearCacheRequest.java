package com.valrovan.reportsdk.dto;

/**
 * 清理缓存上报：/stat/user/cleanCache
 */
public class ClearCacheRequest extends BaseRequest {
}
