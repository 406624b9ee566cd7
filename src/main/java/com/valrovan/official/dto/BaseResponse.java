package com.valrovan.official.dto;

/**
 * Base of every official reply {@code {"ret":0,"msg":"...","data":{...}}}: public int ret and
 * String msg come from the fusion layer's BaseResponse. A call succeeded when ret is 0 and msg is
 * not blank.
 */
public class BaseResponse extends com.valrovan.sdk.dto.BaseResponse {
}
