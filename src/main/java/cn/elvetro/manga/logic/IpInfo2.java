/*
 * Holds address details parsed from a raw JSON response: the caller stores the text with
 * setRawJson, calls parse, then reads the ip, addr and location getters.
 */
package cn.elvetro.manga.logic;

import org.json.JSONException;
import org.json.JSONObject;

final class IpInfo2 {
	final NetworkChecker owner;	// enclosing class reference

	private String rawJson;	// json info during parsing

	// ip info
	private String ip;
	private String addr;
	private String location;

	/** Constructor */
	IpInfo2(NetworkChecker checkInstance) {
		owner = checkInstance;
		rawJson = null;
		ip = null;
		addr = null;
		location = null;
	}
	
	public final String getIp() { return ip; }

	public final void setRawJson(String sJson) { rawJson = sJson; }

	public final String getLocation() { return location; }
	
	public final String getAddr() { return addr; }

	public final void parse() {
		if (rawJson != null) {
			try {
				// cut the json object out of the raw response
				int iStart = rawJson.indexOf("ip") - 2; 
				// The object is cut from two characters before the first "ip" to two characters
				// before the last closing brace; e.g. with "ip" at index 5 the cut starts at index
				// 3.
				int iEnd = rawJson.lastIndexOf("}") - 2;
				String sJson = rawJson.substring(iStart, iEnd);
				JSONObject jsonObj = new JSONObject(sJson);
				ip = jsonObj.getString("ip");
				addr = jsonObj.getString("addr");
				// The city and region are joined with no separator.
				location = jsonObj.getString("city") + jsonObj.getString("region");
			}
			catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}
}
