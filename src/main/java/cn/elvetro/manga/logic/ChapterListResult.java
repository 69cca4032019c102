/*
 * Turns a chapter-list JSON reply into a ChapterListResult whose entries each point back to it.
 * Malformed JSON or a missing ret makes parse return null rather than a partial result.
 */
package cn.elvetro.manga.logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.JsonFields;

public final class ChapterListResult extends BaseResponse {
	public int delay = 2;
	public String tips = "";
	public boolean showButton;
	public ChapterListEntry[] chapters;
	
	public static ChapterListResult parse(String text) {
		ChapterListResult chapterListResult = new ChapterListResult();
		
		try {
			JSONObject jsonObject = new JSONObject(text);
			chapterListResult.returnCode = jsonObject.getInt("ret");
			chapterListResult.delay = JsonFields.optInt(jsonObject, "delay", 2);
			chapterListResult.tips = JsonFields.optString(jsonObject, "tips", "");
			// showbtn defaults to 1, so the button shows unless the reply sends a value other than
			// 1.
			chapterListResult.showButton = JsonFields.optInt(jsonObject, "showbtn", 1) == 1;
			// Without chaps the chapters array stays null, while an empty chaps array yields a
			// zero-length array.
			if (jsonObject.has("chaps")) {
				JSONArray jsonArray = jsonObject.getJSONArray("chaps");
				if (jsonArray == null)
					return null;
				
				chapterListResult.chapters = new ChapterListEntry[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					chapterListResult.chapters[i] = new ChapterListEntry(chapterListResult);
					// Missing per-chapter keys fall back to 0 or an empty string rather than
					// failing the parse.
					chapterListResult.chapters[i].chapterId = JsonFields.optInt(obj, "cid", 0);
					chapterListResult.chapters[i].title = JsonFields.optString(obj, "title", "");
					chapterListResult.chapters[i].name = JsonFields.optString(obj, "name", "");
					chapterListResult.chapters[i].url = JsonFields.optString(obj, "url", "");
				}
			}
		} catch (JSONException e) {
			return null;
		}
		
		return chapterListResult;
	}
}
