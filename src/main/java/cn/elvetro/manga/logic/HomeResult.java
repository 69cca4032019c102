/*
 * Parses the home screen JSON into three optional arrays: mangas, apps and banners. Each array is
 * created only when its key exists, so a missing key leaves that field null and an empty JSON
 * array gives a zero-length one. Per-entry keys are read through JsonFields with a fallback for
 * each key. ret and the array shapes are read strictly, so a missing ret or a non-object entry
 * makes parse return null and drops everything already read.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.JsonFields;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeResult extends BaseResponse
{
    public MangaInfo[] mangas;
    public AppInfo[] apps;
    public ItemInfo[] banners;

    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_4 = 4;

    public static HomeResult parse(String json)
    {
        HomeResult result = new HomeResult();
        try
        {
            JSONObject root = new JSONObject(json);
            // ret has no fallback; without it the whole parse fails.
            result.returnCode = root.getInt("ret");
            if (root.has("mangas"))
            {
                JSONArray mangaArray = root.getJSONArray("mangas");
                result.mangas = new MangaInfo[mangaArray.length()];
                for (int i = 0; i < mangaArray.length(); i++)
                {
                    JSONObject mangaModel = mangaArray.getJSONObject(i);
                    result.mangas[i] = new MangaInfo();
                    result.mangas[i].mangaId = JsonFields.optInt(mangaModel,
                            "mgid", 0);
                    result.mangas[i].name = JsonFields.optString(mangaModel,
                            "name", "");
                    result.mangas[i].logoUrl = JsonFields.optString(mangaModel,
                            "logo", "");
                    // The author fallback is the string "0", not an empty string like the other
                    // text fields.
                    result.mangas[i].author = JsonFields.optString(mangaModel,
                            "author", "0");
                    result.mangas[i].finished = JsonFields.optInt(mangaModel,
                            "finish", 0);
                    result.mangas[i].rate = JsonFields.optInt(mangaModel,
                            "rate", 0);
                    result.mangas[i].lastUp = JsonFields.optString(mangaModel,
                            "lastup", "");
                }
            }
            if (root.has("apps"))
            {
                JSONArray appArray = root.getJSONArray("apps");
                result.apps = new AppInfo[appArray.length()];
                for (int i = 0; i < appArray.length(); i++)
                {
                    JSONObject appModel = appArray.getJSONObject(i);
                    result.apps[i] = new AppInfo();
                    result.apps[i].appId = JsonFields
                            .optInt(appModel, "appid", 0);
                    result.apps[i].name = JsonFields.optString(appModel, "name",
                            "");
                    result.apps[i].logoUrl = JsonFields.optString(appModel,
                            "logo", "");
                    result.apps[i].downloadUrl = JsonFields.optString(appModel,
                            "downurl", "");
                    result.apps[i].bootParam = JsonFields.optString(appModel,
                            "bootparam", "");
                    result.apps[i].size = JsonFields.optInt(appModel, "size",
                            0);
                    // rawJson keeps the entry's full JSON text, so keys not copied into fields
                    // stay available.
                    result.apps[i].rawJson = appModel.toString();
                }
            }
            // Banner keys land in ItemInfo fields whose names differ from the keys; e.g. ctrltype
            // fills index and downurl fills url.
            if (root.has("banner"))
            {
                JSONArray itemArray = root.getJSONArray("banner");
                result.banners = new ItemInfo[itemArray.length()];
                for (int i = 0; i < itemArray.length(); i++)
                {
                    JSONObject itemModel = itemArray.getJSONObject(i);
                    result.banners[i] = new ItemInfo();
                    result.banners[i].index = JsonFields.optInt(itemModel,
                            "ctrltype", 0);
                    result.banners[i].title = JsonFields.optString(itemModel,
                            "ctrlparam", "");
                    result.banners[i].author = JsonFields.optString(itemModel,
                            "logourl", "");
                    result.banners[i].cover = JsonFields.optString(itemModel,
                            "text", "");
                    result.banners[i].desc = JsonFields.optString(itemModel,
                            "downtext", "");
                    result.banners[i].url = JsonFields.optString(itemModel,
                            "downurl", "");
                    result.banners[i].date = JsonFields.optString(itemModel,
                            "bootparam", "");
                }
            }
        }
        catch (JSONException e)
        {
            // Arrays already built are discarded, so callers get either a fully parsed result or
            // null.
            result = null;
        }
        return result;
    }
}
