package com.valrovan.official.util;

/**
 * AES helpers of the pay replies: the fusion layer's MCrypt (encrypt, decrypt).
 */
public class MCrypt extends com.valrovan.sdk.util.MCrypt {
}
