package com.valrovan.official.vo;

/**
 * Result of a successful payment handed to the game: amount and pay channel id (fields of the
 * fusion layer's PayResult).
 */
public class PayResult extends com.valrovan.sdk.vo.PayResult {
}
