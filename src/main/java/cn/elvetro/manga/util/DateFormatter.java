/*
 * Formats a past time as a relative phrase from string resources, or as a yyyy-MM-dd date when it
 * is more than ten days (864,000,000 ms) old.
 */
package cn.elvetro.manga.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.elvetro.manga.hd.R;

public final class DateFormatter {
    public static String formatRelativeTime(Context context, Date time) {
        long ts = time.getTime();
        // Elapsed milliseconds; a time in the future makes this negative, matches no branch and
        // yields the empty string.
        long agoTime = System.currentTimeMillis() - ts;
        String formatedTime = "";
        if(agoTime > 864000000L) {
            formatedTime = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(ts));
        } else if(agoTime >= 86400000L) {
            // Whole units come from integer division, so 90,061,000 ms (1 day, 1 h, 1 min, 1 s)
            // reads as 1 day, and 2 h 59 min reads as 2 hours.
            long days = agoTime / 86400000L;
            formatedTime = String.format(context.getString(R.string.format_days_ago), Long.valueOf(days));
        } else if(agoTime >= 3600000L) {
            long hours = agoTime / 3600000L;
            formatedTime = String.format(context.getString(R.string.format_hours_ago), Long.valueOf(hours));
        } else if(agoTime >= 60000L) {
            long minutes = agoTime / 60000L;
            formatedTime = String.format(context.getString(R.string.format_minutes_ago), Long.valueOf(minutes));
        } else if(agoTime >= 1000L) {
            long seconds = agoTime / 1000L;
            formatedTime = String.format(context.getString(R.string.format_seconds_ago), Long.valueOf(seconds));
        } else if(agoTime >= 0L) {
            // Anything under one second is still reported as one second rather than zero.
            int seconds = 1;
            formatedTime = String.format(context.getString(R.string.format_seconds_ago), Integer.valueOf(seconds));
        } 
        return formatedTime;
    }
}
