/*
 * Turns a rating histogram response into a five-slot array, where slot n-1 holds the count for an
 * n-star rating.
 */
package cn.elvetro.manga.logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RateStats extends BaseResponse {
	public int[] rates = null;
	
	public static RateStats parse13(String json) {
		RateStats stats = new RateStats();
		
		// Null or empty input returns null, and the object created above is discarded.
		if (json == null || json.equals(""))
			return null;
		
		try {
			JSONObject jo = new JSONObject(json);
			
			stats.returnCode = jo.getInt("ret");
			// The array is allocated before rates is read, so a response without rates yields five
			// zeros.
			stats.rates = new int[5];
			if (jo.has("rates")) {
				JSONObject ro = null;
				JSONArray ra = jo.getJSONArray("rates");
				for (int i=0; i<ra.length(); ++i) {
					ro = ra.getJSONObject(i);
					// An entry lacking rate or c throws, and the whole result becomes null.
					int rate = ro.getInt("rate");
					int c = ro.getInt("c");
					// Ratings outside 1..5 are skipped. For example, {"rate":3,"c":12} sets
					// rates[2] to 12, and a later entry for the same rate overwrites it.
					if (rate < 1 || rate > stats.rates.length)
						continue;
					stats.rates[rate-1] = c;
				}
			}
		} catch (JSONException e) {
			stats = null;
		}
		
		return stats;
	}
}
