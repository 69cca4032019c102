/*
 * Parses a list of manga update entries into ChapterUpdateItem objects that point back to the
 * result, plus a flag telling whether entries can be deleted. ret is required; items is optional
 * and leaves the array null when absent. Each entry key is checked with has before it is read and
 * falls back to 0 or an empty string. Only a value that cannot be read as the needed type, or a
 * non-object entry, fails the parse and returns null.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.DateFormatUtil;
import cn.elvetro.manga.util.JsonFields;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MangaListResult extends BaseResponse {
	public ChapterUpdateItem[] items;
	public boolean canBeDelete;

	public static MangaListResult parse(String json) {
		MangaListResult result = new MangaListResult();

		try {
			JSONObject root = new JSONObject(json);
			result.returnCode = root.getInt("ret");
			// Only 1 gives true; a missing key or any other number gives false.
			result.canBeDelete = (JsonFields.optInt(root, "canbedelete", 0) == 1);
			
			if (root.has("items")) {
				JSONArray modelArray = root.getJSONArray("items");
				int numModel = modelArray.length();

				result.items = new ChapterUpdateItem[numModel];

				for (int i = 0; i < numModel; i++) {
					result.items[i] = new ChapterUpdateItem(result);
					JSONObject model = modelArray.getJSONObject(i);

					result.items[i].mangaId = model.has("mid") ? model
							.getInt("mid") : 0;
					result.items[i].logo = model.has("logo") ? model
							.getString("logo") : "";
					// logodir, or an empty string when absent, is passed through
					// DateFormatUtil.parseDir before it is stored.
					String dir = model.has("logodir") ? model
							.getString("logodir") : "";
					result.items[i].logoDir = DateFormatUtil.parseDir(dir);
					result.items[i].name = model.has("name") ? model
							.getString("name") : "";

					result.items[i].author = model.has("author") ? model
							.getString("author") : "";
					result.items[i].lastUp = model.has("lastup") ? model
							.getString("lastup") : "";
					result.items[i].lastUpTime = model.has("lastuptime") ? model
							.getString("lastuptime") : "";
					result.items[i].opTime = model.has("opertime") ? model
							.getString("opertime") : "";
					result.items[i].fctxt = model.has("fctxt") ? model
							.getString("fctxt") : "";
					result.items[i].upNo = model.has("upno") ? model
							.getInt("upno") : 0;
					result.items[i].lastChap = model.has("lastchap") ? model
							.getInt("lastchap") : 0;
					result.items[i].rate = model.has("rate") ? model
							.getInt("rate") : 0;

					// The readmode2 key, not readmode, supplies readMode.
					result.items[i].readMode = model.has("readmode2") ? model
							.getInt("readmode2") : 0;

					result.items[i].cid = model.has("cid") ? model
							.getInt("cid") : 0;

					result.items[i].pic = model.has("pic") ? model
							.getInt("pic") : 0;

					result.items[i].pageName = model.has("pname") ? model
							.getString("pname") : "";

				}
			}
		} catch (JSONException e) {
			result = null;
		}

		return result;
	}
}
