/*
 * A comic summary parsed from a JSON object and passed between components as a Parcelable. parse
 * fills each field from a key, using "" or 0 when the key is absent, and builds the logo url from
 * a normalized directory plus the file name. writeToParcel writes eight fields in a fixed order,
 * and Parcel reads must follow the same order.
 */
package cn.elvetro.manga.logic;

import android.os.Parcel;
import android.os.Parcelable;

import cn.elvetro.manga.util.DateFormatUtil;
import cn.elvetro.manga.util.JsonFields;

import org.json.JSONObject;

public class MangaInfo implements Parcelable {

	public String logoUrl;
	public String name;
	public String author;
	public String lastUp;
	public int finished;
	public int rate;
	public int mangaId;

	public int sourceType;

	public static MangaInfo parse(JSONObject json) {
		MangaInfo manga = new MangaInfo();
		String logo = JsonFields.optString(json, "logo", "");
		String ldir = JsonFields.optString(json, "logodir", "");
		ldir = DateFormatUtil.normalizeDir(ldir);
		manga.logoUrl = DateFormatUtil.joinPath(ldir, logo);// 这里要把路径都转换过来

		manga.name = JsonFields.optString(json, "name", "");
		manga.author = JsonFields.optString(json, "author", "");
		manga.lastUp = JsonFields.optString(json, "lastup", "");
		manga.finished = JsonFields.optInt(json, "finish", 0);
		manga.rate = JsonFields.optInt(json, "rate", 0);
		// The JSON key "mid" becomes mangaId. parse never sets sourceType, so it stays 0.
		manga.mangaId = JsonFields.optInt(json, "mid", 0);
		return manga;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(logoUrl);
		dest.writeString(name);
		dest.writeString(author);
		dest.writeString(lastUp);
		dest.writeInt(finished);
		dest.writeInt(rate);
		dest.writeInt(mangaId);
		// sourceType is written last. Its value is whatever a caller assigned, since parse leaves
		// it at 0.
		dest.writeInt(sourceType);
	}

	public static final Parcelable.Creator CREATOR = new MangaInfoCreator();
}
