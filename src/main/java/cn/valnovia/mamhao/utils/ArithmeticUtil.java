/*
 * Does add, subtract, multiply, divide and round on values converted through their decimal text,
 * so the results carry no binary rounding error from the inputs. The double versions convert with
 * Double.toString, compute with the String versions, and turn the result back into a double. NaN
 * or infinite inputs give text that BigDecimal cannot parse, so they throw NumberFormatException.
 */
package cn.valnovia.mamhao.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for money: doubles go through BigDecimal built from their decimal
 * text, so 0.1 + 0.2 gives 0.3.
 */
public class ArithmeticUtil {

	/** Scale used by div when none is given. */
	private static final int DEF_DIV_SCALE = 10;

	private ArithmeticUtil() {
	}

	public static double add(double v1, double v2) {
		// Example: 0.1 and 0.2 become "0.1" and "0.2", which sum to exactly 0.3.
		return add(Double.toString(v1), Double.toString(v2)).doubleValue();
	}

	public static BigDecimal add(String v1, String v2) {
		return new BigDecimal(v1).add(new BigDecimal(v2));
	}

	public static double sub(double v1, double v2) {
		return sub(Double.toString(v1), Double.toString(v2)).doubleValue();
	}

	public static BigDecimal sub(String v1, String v2) {
		return new BigDecimal(v1).subtract(new BigDecimal(v2));
	}

	public static double mul(double v1, double v2) {
		return mul(Double.toString(v1), Double.toString(v2)).doubleValue();
	}

	public static BigDecimal mul(String v1, String v2) {
		return new BigDecimal(v1).multiply(new BigDecimal(v2));
	}

	public static double div(double v1, double v2) {
		// Example: div(1, 3) gives 0.3333333333, ten places rounded half up.
		return div(v1, v2, DEF_DIV_SCALE);
	}

	/** Divides, rounding half up to scale decimals. Division by zero throws ArithmeticException. */
	public static double div(double v1, double v2, int scale) {
		return div(Double.toString(v1), Double.toString(v2), scale).doubleValue();
	}

	public static BigDecimal div(String v1, String v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// Rounds half up at scale places. A zero divisor throws ArithmeticException.
		return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP);
	}

	/** Rounds half up to scale decimals. */
	public static double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// Example: round(2.345, 2) reads "2.345" and gives 2.35.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
