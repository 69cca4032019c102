/*
 * Parses a ticket list response into ComicInfo objects, each pointing through comicBase to a
 * TitleInfo. Exhibition values such as name, times, address and transit text fill the TitleInfo,
 * while ticket id, code, order, payment and status values fill the ComicInfo. Null or empty input
 * returns null before parsing, and any JSONException, including a missing ret, also gives null.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TicketList extends BaseResponse {
	public ComicInfo[] tickets;
	
	public static TicketList parse8(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		
		TicketList res = new TicketList();
		
		try {
			JSONObject object = new JSONObject(json);
			
			res.returnCode = object.getInt("ret");
			
			// tickets stays null when the key is absent.
			if (object.has("tickets")) {
				JSONArray ticketList = object.getJSONArray("tickets");
				
				int ticketCount = ticketList.length();
				res.tickets = new ComicInfo[ticketCount];
				
				JSONObject temp;
				for (int i = 0; i < ticketCount; ++i) {
					temp = ticketList.getJSONObject(i);
					
					TitleInfo info = new TitleInfo();
					info.id = JsonFields.optInt(temp, "exhibitionid", 0);
					info.name = JsonFields.optString(temp, "name", "");
					// Mind the mapping: logo goes to author, starttime to lastUp, endtime to
					// summary, address to rawTitle, subway to tagText, busroutes to extraText and
					// pic to label.
					info.author = JsonFields.optString(temp, "logo", "");
					info.lastUp = JsonFields.optString(temp, "starttime", "");
					info.summary = JsonFields.optString(temp, "endtime", "");
					info.rawTitle = JsonFields.optString(temp, "address", "");
					info.tagText = JsonFields.optString(temp, "subway", "");
					info.extraText = JsonFields.optString(temp, "busroutes", "");
					info.label = JsonFields.optString(temp, "pic", "");
					info.number = JsonFields.optInt(temp, "mid", 0);
					// formatNumber is called only after every TitleInfo field, including number
					// from mid, has been set.
					info.formatNumber();
					
					ComicInfo comic = new ComicInfo();
					comic.id = JsonFields.optInt(temp, "ticketid", 0);
					comic.name = JsonFields.optString(temp, "ticketcode", "");
					comic.status = JsonFields.optInt(temp, "userid", 0);
					comic.type = JsonFields.optInt(temp, "orderid", 0);
					
					comic.comicBase = info;
					
					// Ticket times and statuses likewise go into fields named otherwise: dealtime
					// to subway, usedtime to bus, paystatus to startTime, ticketstatus to endTime,
					// ticketstarttime to alias and ticketendtime to aliasLogo.
					comic.subway = JsonFields.optString(temp, "dealtime", "");
					comic.bus = JsonFields.optString(temp, "usedtime", "");
					comic.startTime = JsonFields.optInt(temp, "paystatus", 0);
					comic.endTime = JsonFields.optInt(temp, "ticketstatus", 0);
					comic.alias = JsonFields.optString(temp, "ticketstarttime", "");
					comic.aliasLogo = JsonFields.optString(temp, "ticketendtime", "");
					
					comic.logo = JsonFields.optString(temp, "extrainfo", "");
					res.tickets[i] = comic;
				}
			}
		} catch (JSONException e) {
			res = null;
		}
		
		return res;
	}
}
