/*
 * Rounding and formatting helpers for doubles.
 */
package cn.elvetro.manga.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class NumberFormatter {
	public static double roundOneDecimal(double srcNum) {
		// Going through Double.toString makes the decimal as printed be rounded, rather than its
		// binary value: 2.25 becomes "2.25" and rounds half-up to 2.3.
		BigDecimal bigDecimal = new BigDecimal(Double.toString(srcNum));
		return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String formatNumber(double srcNum, String pattern) {
		String result = String.valueOf(srcNum);
		DecimalFormat df = new DecimalFormat(pattern);
		try {
			result = df.format(srcNum);
		} catch (ArithmeticException e) {
		}
		// Strips trailing zeros after formatting. For example, "3.50" becomes "3.5", while "3.00"
		// first becomes "3.0" and then "3". If format throws ArithmeticException, the plain
		// String.valueOf text is cleaned in the same way.
		return result.replaceAll("(\\.\\d)0$", "$1").replaceAll("\\.0$", "");
	}
}
