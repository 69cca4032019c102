/*
 * Parses an app description from a JSON string into public fields, using an empty string or zero
 * for any absent key, and keeps the whole input text in rawJson.
 */
package cn.elvetro.manga.logic;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public class AppInfo {
    public int appId = 0;
    public String name = "";
    public String downloadUrl = "";
    public String logoUrl = "";
    public int size = 0;
    public String bootParam = "";
    public String rawJson = "";

    /**
     * Returns null for null input and also for text that does not parse as a JSON object, so both
     * cases look the same to callers.
     */
    public static AppInfo fromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        AppInfo ret = new AppInfo();
        try {
            JSONObject appInfo = new JSONObject(jsonString);
            ret.appId = JsonFields.getInt(appInfo, "appid", 0);
            ret.name = JsonFields.getString(appInfo, "name", "");
            ret.logoUrl = JsonFields.getString(appInfo, "logo", "");
            // JSON keys differ from field names: "downurl" fills downloadUrl and "logo" fills
            // logoUrl.
            ret.downloadUrl = JsonFields.getString(appInfo, "downurl", "");
            ret.bootParam = JsonFields.getString(appInfo, "bootparam", "");
            ret.size = JsonFields.getInt(appInfo, "size", 0);

            ret.rawJson = jsonString;
        } catch (JSONException e) {
            return null;
        }
        return ret;
    }
}
