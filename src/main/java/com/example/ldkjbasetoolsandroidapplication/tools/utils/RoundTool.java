/*
 * Rounds a double to a set number of decimal places under a chosen BigDecimal rounding mode; main
 * prints sample results of each mode on positive and negative inputs.
 */
package com.example.ldkjbasetoolsandroidapplication.tools.utils;

import java.math.BigDecimal;

public final class RoundTool {

	/**
	 * 保留到指定的小数位数
	 * 
	 * @param d
	 *            浮点数
	 * @param scale
	 *            指定的小数位数
	 * @param roundingMode
	 *            舍入方式 <br>
	 *            四舍五入<code>BigDecimal.ROUND_HALF_UP</code> - 小于五则舍去，大于等于五则进一。</br>
	 *            直接截断<code>BigDecimal.ROUND_DOWN</code> - 直接截断超过指定小数位数的小数。</br>
	 *            向正方向取值<code>BigDecimal.ROUND_UP</code> - 只要超过指定小数位数的小数为非0，取边界值就加1。</br>
	 *            逢五取舍<code>BigDecimal.ROUND_HALF_EVEN</code> - 逢五特殊处理，向相邻的偶数取舍。</br>
	 */
	public static double round(double d, int scale, int roundingMode) {
		// BigDecimal.valueOf(double) uses the shortest decimal form of the double, so 12.345 is
		// taken as 12.345 and HALF_UP rounds it to 12.35.
		BigDecimal bd = BigDecimal.valueOf(d);
		// setScale throws ArithmeticException for ROUND_UNNECESSARY when digits would be dropped,
		// and IllegalArgumentException for an unknown mode.
		return bd.setScale(scale, roundingMode).doubleValue();
	}

	public static void main(String[] argc) {
		System.out.println(round(12.3401, 2, BigDecimal.ROUND_UP));
		// ROUND_UP moves away from zero, so -12.3401 at one place gives -12.4.
		System.out.println(round(-12.3401, 1, BigDecimal.ROUND_UP));

		System.out.println(round(12.3490, 2, BigDecimal.ROUND_DOWN));
		System.out.println(round(-12.3490, 2, BigDecimal.ROUND_DOWN));

		System.out.println(round(12.3401, 2, BigDecimal.ROUND_CEILING));
		// CEILING moves toward positive infinity, so -12.349 becomes -12.34.
		System.out.println(round(-12.3490, 2, BigDecimal.ROUND_CEILING));

		System.out.println(round(12.3490, 2, BigDecimal.ROUND_FLOOR));
		System.out.println(round(-12.3401, 2, BigDecimal.ROUND_FLOOR));

		System.out.println(round(12.3650, 1, BigDecimal.ROUND_HALF_UP));
		System.out.println(round(12.3449, 1, BigDecimal.ROUND_HALF_UP));

		// The dropped 0.045 is below half, so HALF_UP gives -12.3 here.
		System.out.println(round(-12.3450, 1, BigDecimal.ROUND_HALF_UP));
		System.out.println(round(-12.3449, 1, BigDecimal.ROUND_HALF_UP));

		// An exact half goes down under HALF_DOWN, so 12.345 gives 12.34.
		System.out.println(round(12.3450, 2, BigDecimal.ROUND_HALF_DOWN));
		System.out.println(round(12.3449, 2, BigDecimal.ROUND_HALF_DOWN));

		System.out.println(round(-12.3450, 2, BigDecimal.ROUND_HALF_DOWN));
		System.out.println(round(-12.3449, 2, BigDecimal.ROUND_HALF_DOWN));

		System.out.println(round(12.346, 2, BigDecimal.ROUND_HALF_EVEN));
		// HALF_EVEN keeps the even neighbour, so 12.345 gives 12.34.
		System.out.println(round(12.3450, 2, BigDecimal.ROUND_HALF_EVEN));

	}

}
