/*
 * Parses a download reply into an array of DownloadUrl entries taken from "down". Each entry field
 * is read only when its key exists, otherwise it falls back to 0 or an empty string. A present
 * value of the wrong type, or a missing "ret", throws JSONException and the whole result becomes
 * null.
 */
package cn.elvetro.manga.logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadResponse extends BaseResponse {
	
	public DownloadUrl[] downloads; 
	
	public static DownloadResponse fromJson(String strJson) {
		DownloadResponse rsp = new DownloadResponse();	
		
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(strJson);
			rsp.returnCode = jsonObj.getInt("ret");
			
			if(jsonObj.has("down")){
				JSONArray jsonArr = jsonObj.getJSONArray("down");
				int length = jsonArr.length();
				rsp.downloads = new DownloadUrl[length];
				
				for(int i = 0;i < length;i++){					
					rsp.downloads[i] = new DownloadUrl();
                	JSONObject inObj = jsonArr.getJSONObject(i);
                	rsp.downloads[i].urlType = inObj.has("urltype")?inObj.getInt("urltype"):0;
                    rsp.downloads[i].handle = inObj.has("handle")?inObj.getInt("handle"):0;
                    rsp.downloads[i].url = inObj.has("url")?inObj.getString("url"):"";
                    // Read as long so a checksum above 2147483647, the int limit, keeps its value.
                    rsp.downloads[i].fileCrc = inObj.has("fcrc")?inObj.getLong("fcrc"):0;
                    rsp.downloads[i].fileSize = inObj.has("fsize")?inObj.getInt("fsize"):0;                	
                }			
			}
		} catch (JSONException ex) {
			rsp = null;
		}
		
		return rsp;
	}
	
}
