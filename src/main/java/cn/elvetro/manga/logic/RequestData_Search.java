/*
 * Parses a search response JSON string into sort options, a comic list and exhibitions. parse2
 * reads the return code and flags, then fills items from the "outside" and "items" arrays. A
 * recommend response with outside entries keeps only those; otherwise outside entries come first
 * and items follow. sourceType marks where each entry came from: 1 for outside, 0 for items and 2
 * for exhibitions. Any JSONException discards the whole result and returns null. Only hasNext,
 * recommend and items are written to a Parcel.
 */
package cn.elvetro.manga.logic;

import android.os.Parcel;
import android.os.Parcelable;

import cn.elvetro.manga.util.DateFormatUtil;
import cn.elvetro.manga.util.JsonFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestData_Search extends BaseResponse implements Parcelable {
	public int selectedSort = 0;
	public boolean recommend;
	public boolean hasNext;
	public CodeMessage[] sortOptions;
	public ComicShowSearchInfo[] exhibitions;
	public MangaInfo[] items;

	/**
	 * Outside entries take lastUp from "siteinfo" and the id from "osmgid", unlike
	 * MangaInfo.parse, and are tagged sourceType 1.
	 */
	private static MangaInfo parseMangaInfo(JSONObject json) {
		MangaInfo manga = new MangaInfo();
		String logo = JsonFields.optString(json, "logo", "");
		String ldir = JsonFields.optString(json, "logodir", "");
		ldir = DateFormatUtil.normalizeDir(ldir);
		manga.logoUrl = DateFormatUtil.joinPath(ldir, logo);

		manga.name = JsonFields.optString(json, "name", "");
		manga.author = JsonFields.optString(json, "author", "");
		manga.lastUp = JsonFields.optString(json, "siteinfo", "");
		manga.finished = JsonFields.optInt(json, "finish", 0);
		manga.rate = JsonFields.optInt(json, "rate", 0);
		manga.mangaId = JsonFields.optInt(json, "osmgid", 0);
		manga.sourceType = 1;
		return manga;
	}

	public static RequestData_Search parse2(String string) {
		RequestData_Search req = new RequestData_Search();
		try {
			JSONObject json = new JSONObject(string);
			// "ret" is required: a missing key throws, and parse2 returns null.
			req.returnCode = json.getInt("ret");
			req.recommend = false;
			if (json.has("recom")) {
				// Each flag is true for any positive value and stays false when its key is absent.
				req.recommend = json.getInt("recom") > 0;
			}
			req.hasNext = false;
			if (json.has("hasnext")) {
				req.hasNext = json.getInt("hasnext") > 0;
			}

			if (json.has("sort")) {
				JSONArray jsonSort = json.getJSONArray("sort");
				req.sortOptions = new CodeMessage[jsonSort.length()];
				for (int i = 0; i < jsonSort.length(); i++) {
					JSONObject jo = jsonSort.getJSONObject(i);
					if (jo != null) {
						int code = 0;
						if (jo.has("val")) {
							code = jo.getInt("val");
						}

						String name = "";
						if (jo.has("name")) {
							name = jo.getString("name");
						}

						CodeMessage cm = new CodeMessage(code, name);
						req.sortOptions[i] = cm;

						// The entry whose sel is 1 sets selectedSort to its val. If several
						// entries have sel 1, the last one wins; if none do, selectedSort stays 0.
						if (jo.has("sel")) {
							int sel = jo.getInt("sel");
							if (sel == 1) {
								req.selectedSort = code;
							}
						}
					}
				}
			}

			JSONArray items = null;
			int itemCount = 0;
			if (json.has("items")) {
				items = json.getJSONArray("items");
				itemCount = items.length();
			}

			JSONArray outside = null;
			int outsideCount = 0;
			if (json.has("outside")) {
				outside = json.getJSONArray("outside");
				outsideCount = outside.length();
			}

			int totalCount = itemCount + outsideCount;
			// Example: with recommend set, 3 outside entries and 5 items give 3 slots. Without
			// recommend they give 8 slots, with outside at 0 to 2 and items at 3 to 7. With
			// recommend set but 0 outside entries, all 5 items are kept.
			if (req.recommend && outsideCount != 0) {
				totalCount = outsideCount;
			}
			req.items = new MangaInfo[totalCount];

			// 如果是推荐，只取 outside
			// 如果非推荐， outside 在前， items 在后
			if (req.recommend && outsideCount != 0) {
				for (int i = 0; i < outsideCount; i++) {
					JSONObject jsonManga = outside.getJSONObject(i);
					MangaInfo manga = parseMangaInfo(jsonManga);
					req.items[i] = manga;
				}

				// recommend is cleared after taking the outside entries, so it ends up true only
				// when recommend was set but outside was empty.
				req.recommend = false;
			} else {
				if (outsideCount != 0) {
					for (int i = 0; i < outsideCount; i++) {
						JSONObject jsonManga = outside.getJSONObject(i);
						MangaInfo manga = parseMangaInfo(jsonManga);
						req.items[i] = manga;
					}
				}

				if (itemCount != 0) {
					for (int i = 0; i < itemCount; i++) {
						JSONObject jsonItem = items.getJSONObject(i);

						// Items are parsed inline with the same keys as MangaInfo.parse and tagged
						// sourceType 0.
						MangaInfo manga = new MangaInfo();

						String logo = JsonFields.optString(jsonItem, "logo", "");
						String ldir = JsonFields.optString(jsonItem, "logodir", "");
						ldir = DateFormatUtil.normalizeDir(ldir);
						manga.logoUrl = DateFormatUtil.joinPath(ldir, logo);

						manga.name = JsonFields.optString(jsonItem, "name", "");
						manga.author = JsonFields.optString(jsonItem, "author", "");
						manga.lastUp = JsonFields.optString(jsonItem, "lastup", "");
						manga.finished = JsonFields.optInt(jsonItem, "finish", 0);
						manga.rate = JsonFields.optInt(jsonItem, "rate", 0);
						manga.mangaId = JsonFields.optInt(jsonItem, "mid", 0);
						manga.sourceType = 0;

						// The index is offset by outsideCount so items land after the outside
						// entries.
						req.items[outsideCount + i] = manga;
					}
				}
			}

			if (json.has("exhibition")) {
				JSONArray exhibitionArray = json.getJSONArray("exhibition");
				req.exhibitions = new ComicShowSearchInfo[exhibitionArray.length()];
				for (int n = 0; n < exhibitionArray.length(); n++) {
					JSONObject jsonItem = exhibitionArray.getJSONObject(n);

					ComicShowSearchInfo comicShowNode = new ComicShowSearchInfo();
					// Exhibitions take the id from "id" and use "logo" as given, without joining a
					// directory.
					comicShowNode.mangaId = JsonFields.optInt(jsonItem, "id", 0);
					comicShowNode.classId = JsonFields.optInt(jsonItem, "clsid", 0);
					comicShowNode.goodsId = JsonFields.optInt(jsonItem, "goodsid", 0);
					comicShowNode.status = JsonFields.optInt(jsonItem, "status", 0);
					comicShowNode.name = JsonFields.optString(jsonItem, "name", "");
					comicShowNode.logoUrl = JsonFields.optString(jsonItem, "logo", "");
					comicShowNode.startTime = JsonFields.optString(jsonItem, "starttime", "");

					comicShowNode.sourceType = 2;
					req.exhibitions[n] = comicShowNode;
				}
			}
		} catch (JSONException e) {
			// Any malformed field, such as a missing "ret" or an array element that is not an
			// object, drops the whole response.
			req = null;
		}

		return req;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Values are boxed with writeValue, so the reader must call readValue in the same order:
		// hasNext, recommend, then items.
		dest.writeValue(new Boolean(hasNext));
		dest.writeValue(new Boolean(recommend));
		dest.writeArray(items);
		
	}

	public static final Parcelable.Creator CREATOR = new SearchDataCreator();
}
