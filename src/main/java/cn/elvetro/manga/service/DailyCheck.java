/*
 * Checks tickets at most once per day per id. It returns 0 if today was already checked or the
 * stored date does not parse, 1 if TicketManager has usable tickets for today, and 2 if it has
 * them only for tomorrow. After a computed check it records today, so later calls that day return
 * 0.
 */
package cn.elvetro.manga.service;

import android.content.Context;

import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.TicketManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DailyCheck {
	public static int getDailyStatus(int id, Context context) {
		int result = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String today = sdf.format(date);
		try {
			AppPreferences.getInstance();
			if (today.equals(sdf.format(sdf.parse(AppPreferences.getLastTicketCheckDate(context, id)))))
				return result;
		} catch (ParseException e) {
			return result;
		}
		TicketManager tm = new TicketManager(context);
		if (tm.getUsableTickets(id, today).size() > 0)
			result = 1;
		else {
			// Adds one day in milliseconds to look up tomorrow's tickets.
			date.setTime(date.getTime() + 86400000L);
			if (tm.getUsableTickets(id, sdf.format(Long.valueOf(date.getTime()))).size() > 0)
				result = 2;
		}
		
		AppPreferences.getInstance();
		AppPreferences.setLastTicketCheckDate(context, id, today);
		tm.close();
	
		return result;
	}
}
