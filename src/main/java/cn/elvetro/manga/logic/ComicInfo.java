/*
 * Holds a show's fields and picks what to display: a usable alias with its logo, otherwise the
 * values from comicBase.
 */
package cn.elvetro.manga.logic;

import android.text.TextUtils;

public final class ComicInfo {
	public TitleInfo comicBase;
	public String logo;
	public int id;
	public String name;
	public int startTime;
	public int endTime;
	public int type;
	public int status;
	public String address;
	public String subway;
	public String bus;
	public String alias;
	public String aliasLogo;

	public final String getDisplayName() {
		// An alias counts only when it is non-empty and isn't the text "null" in any letter case.
		if (!TextUtils.isEmpty(alias) && !alias.equalsIgnoreCase("null")) {
			return alias;
		}
		if (comicBase != null) {
			return comicBase.lastUp;
		}
		return null;
	}

	public final String getDisplayLogo() {
		// With a usable alias, aliasLogo is returned even if it is null.
		if (!TextUtils.isEmpty(alias) && !alias.equalsIgnoreCase("null")) {
			return aliasLogo;
		}
		if (comicBase != null) {
			return comicBase.summary;
		}
		return null;
	}
}
