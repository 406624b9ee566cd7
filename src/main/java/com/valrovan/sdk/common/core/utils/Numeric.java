/*
 * Parses strings into int, long or float with a fallback value supplied by the caller, and fills
 * byte arrays from one shared SecureRandom.
 */
package com.valrovan.sdk.common.core.utils;

import com.valrovan.sdk.common.core.base.TypeConverter;

import java.security.SecureRandom;

public class Numeric {

	private static final String TAG = "Numeric";

	/**
	 * 转数字类型
	 * 
	 * @param str_value
	 *            输入值
	 * @param int_default
	 *            转换失败的输出值
	 * @return 转换后的值
	 */
	public static int convertToNumber(String str_value, int int_default) {
		return TypeConverter.toInteger(str_value, int_default);
	}

	/**
	 * The overload is chosen by the type of the default, so convertToNumber(s, 0L) returns a long
	 * and convertToNumber(s, 0f) returns a float.
	 */
	public static long convertToNumber(String str_value, long long_default) {
		return TypeConverter.toLong(str_value, long_default);
	}

	public static float convertToNumber(String str_value, float float_default) {
		return TypeConverter.toFloat(str_value, float_default);
	}

	/**
	 * 产生随机型
	 */
	private static SecureRandom mSecureRandom = new SecureRandom();

	/**
	 * One SecureRandom serves every caller, and it overwrites the whole given array in place.
	 */
	public static void nextBytes(byte[] bytes) {
		mSecureRandom.nextBytes(bytes);
	}
}
