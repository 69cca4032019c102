/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamp strings into display text, either as a single date or as a
 * compact range. Empty input or text that fails to parse yields "".
 */
package cn.elvetro.manga.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateFormatter2 {
	/**
	 * Reformats the date as yyyy年MM月dd日, keeping the zero padding of month and day and dropping
	 * the time.
	 */
	public static String formatDate(String src) {
		if (TextUtils.isEmpty(src))
			return "";

		String result = "";
		try {
			SimpleDateFormat inputFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日");
			result = outputFormat.format(inputFormat.parse(src));
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * Both strings are parsed before anything is appended, so a parse failure in either returns
	 * "". Months and days are printed without padding, and MONTH gets +1 because Calendar months
	 * start at zero. If the years differ, the result is "Y.M.D - Y.M.D". In the same year with
	 * different months it is "Y.M.D - M.D". In the same month with different days it is "Y.M.D -
	 * D", and on the same day just "Y.M.D".
	 */
	public static String formatDateRange(String startedAt, String endAt) {
		if (TextUtils.isEmpty(startedAt) || TextUtils.isEmpty(endAt))
			return "";

		StringBuilder builder = new StringBuilder();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date date = df.parse(startedAt);
			Calendar startCal = Calendar.getInstance();
			startCal.setTime(date);

			date = df.parse(endAt);
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(date);

			if (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)) {
				builder.append(startCal.get(Calendar.YEAR));
				builder.append(".");
				builder.append((startCal.get(Calendar.MONTH) + 1));
				builder.append(".");
				builder.append((startCal.get(Calendar.DAY_OF_MONTH)));
				builder.append(" - ");
				builder.append(endCal.get(Calendar.YEAR));
				builder.append(".");
				builder.append((endCal.get(Calendar.MONTH) + 1));
				builder.append(".");
				builder.append((endCal.get(Calendar.DAY_OF_MONTH)));
			} else {
				builder.append(startCal.get(Calendar.YEAR));
				builder.append(".");
				builder.append((startCal.get(Calendar.MONTH) + 1));
				builder.append(".");
				builder.append((startCal.get(Calendar.DAY_OF_MONTH)));

				// Months are compared only inside the same year, so the same month number in
				// different years is handled by the branch above.
				if (startCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH)) {
					builder.append(" - ");
					builder.append((endCal.get(Calendar.MONTH) + 1));
					builder.append(".");
					builder.append((endCal.get(Calendar.DAY_OF_MONTH)));
				} else if (startCal.get(Calendar.DAY_OF_MONTH) != endCal
						.get(Calendar.DAY_OF_MONTH)) {
					builder.append(" - ");
					builder.append((endCal.get(Calendar.DAY_OF_MONTH)));
				}
			}
		} catch (ParseException e) {
		}
		return builder.toString();
	}
}
