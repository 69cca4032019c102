package cn.elvetro.manga.logic;

import java.util.Locale;

/**
 * Tells whether the user reads a CJK language, judged by the default locale.
 */
public final class LanguageHelper {
	public static boolean isCjkUser() {
		String language = Locale.getDefault().getLanguage();
		return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
	}
}
