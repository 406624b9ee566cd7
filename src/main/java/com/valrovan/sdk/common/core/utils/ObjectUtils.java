/*
 * Static helpers for null-safe equality and comparison, for turning objects into non-null strings,
 * and for converting between primitive and boxed int and long arrays.
 */
package com.valrovan.sdk.common.core.utils;

public class ObjectUtils {

	/**
	 * Throwing AssertionError blocks instantiation, even through reflection.
	 */
	private ObjectUtils() {
		throw new AssertionError();
	}

	public static boolean isEquals(Object actual, Object expected) {
		// The identity check covers both the both-null case and the same-instance case. Otherwise
		// a null actual equals only a null expected, and a non-null actual uses its own equals.
		return actual == expected || (actual == null ? expected == null : actual.equals(expected));
	}

	public static String nullStrToEmpty(Object str) {
		// null becomes "", a String is returned unchanged, and anything else goes through
		// toString().
		return (str == null ? "" : (str instanceof String ? (String) str : str.toString()));
	}

	/**
	 * 正常应用
	 * Long[] aaa = ObjectUtils.transformLongArray(new long[] { 0, 1, 2 });
	 *
	 * @param longs 参数
	 * @return Long数组
	 */
	public static Long[] transformLongArray(long[] longs) {
		Long[] Longs = new Long[longs.length];
		for (int i = 0; i < longs.length; i++) {
			Longs[i] = longs[i];
		}
		return Longs;
	}

	/**
	 * 正常应用
	 * long[] aaa = ObjectUtils.transformLongArray(new Long[] { 0L, 1L, 2L });
	 *
	 * @param Longs 参数
	 * @return long数组
	 */
	public static long[] transformLongArray(Long[] Longs) {
		long[] longs = new long[Longs.length];
		for (int i = 0; i < Longs.length; i++) {
			// Auto-unboxing throws NullPointerException on a null element, so the input must
			// contain no nulls.
			longs[i] = Longs[i];
		}
		return longs;
	}

	public static Integer[] transformIntArray(int[] ints) {
		Integer[] Integers = new Integer[ints.length];
		for (int i = 0; i < ints.length; i++) {
			Integers[i] = ints[i];
		}
		return Integers;
	}

	public static int[] transformIntArray(Integer[] Integers) {
		int[] ints = new int[Integers.length];
		for (int i = 0; i < Integers.length; i++) {
			// The same rule holds here: a null element throws NullPointerException on unboxing.
			ints[i] = Integers[i];
		}
		return ints;
	}

	/**
	 * Nulls sort first: compare(null, null) is 0, compare(null, x) is -1 and compare(x, null) is
	 * 1. Otherwise v1 is cast unchecked to Comparable, so a v1 that is not Comparable throws
	 * ClassCastException.
	 */
	public static <V> int compare(V v1, V v2) {
		if (v1 == null) {
			return (v2 == null ? 0 : -1);
		} else if (v2 == null) {
			return 1;
		} else {
			return ((Comparable<V>) v1).compareTo(v2);
		}
	}
}
