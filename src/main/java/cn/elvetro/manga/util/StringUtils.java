package cn.elvetro.manga.util;

/**
 * Account text helpers for the login, sign-up and password screens.
 */
public final class StringUtils {
	/** The longest user name the account screens accept. */
	private static final int MAX_NAME_LENGTH = 32;

	/**
	 * A user name is 1 to 32 letters, digits or the characters _ - . @ (so an e-mail address
	 * passes); spaces and other symbols fail.
	 */
	public static boolean isValidUsername(String name) {
		if (name == null || name.length() == 0 || name.length() > MAX_NAME_LENGTH)
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && "_-.@".indexOf(c) < 0)
				return false;
		}
		return true;
	}

	public static boolean isValidUserName(String name) {
		return isValidUsername(name);
	}

	/**
	 * The password never travels as typed: it is sent as the MD5 of key + "," + password, where the
	 * key is the user name (login, sign-up) or the user key (password change).
	 */
	public static String encodePassword(String key, String password) {
		return FileNameUtil.md5(key + "," + password);
	}

	public static String encodeCredential(String key, String password) {
		return encodePassword(key, password);
	}

	public static String encryptPassword(String key, String password) {
		return encodePassword(key, password);
	}

	public static String encode(String key, String password) {
		return encodePassword(key, password);
	}
}
