/*
 * One statistics entry, either rebuilt from a tbl_stat_cache row or built fresh from name-value
 * pairs with id -1 and the current time.
 */
package cn.elvetro.manga.logic;

import org.apache.http.NameValuePair;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

final class StatRecord {
	final StatManager owner;
	int id;
	String page;
	String content;
	int type;
	String addTime;

	public StatRecord(StatManager owner, int id, String page, String content, int type, String addTime) {
		this.owner = owner;
		this.id = id;
		this.page = page;
		this.content = content;
		this.type = type;
		this.addTime = addTime;
	}

	public StatRecord(StatManager owner, String page, List params) {
		this.owner = owner;
		this.page = page;

		String query = "";
		// Joins the pairs as name=value with &, encoding only the values, and a null value becomes
		// empty; for example, a="x y" and b=null give a=x+y&b=.
		for (NameValuePair item : (List<NameValuePair>) params) {
			String paramValue = "";

			if (!query.equals(""))
				query += "&";

			if (item.getValue() != null)
				paramValue = URLEncoder.encode(item.getValue());
			query += String.format("%s=%s", item.getName(), paramValue);

		}

		this.content = query;
		this.type = 0;
		this.addTime = StatManager.dateFormat.format(new Date());
		this.id = -1;
	}
}
