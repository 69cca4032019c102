package cn.elvetro.manga.cache;

import cn.elvetro.manga.hd.R;
import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File path utility methods for the reader cache package
 */
public final class PathUtils {

	/* Join two path segments with a '/' separator, avoiding double slashes */
	public static String joinPath(String base, String child) {
		// A null or empty base returns child unchanged.
		String result = child;

		if (base != null && base.length() != 0) {
			if (base.charAt(base.length() - 1) != '/') {
				result = base + "/" + child;
			} else {
				result = base + child;
			}
		}

		return result;
	}

	/* Return a human-readable volume name given a filename and base dir */
	public static String describeVolume(String fileName, String baseDir,
			Context context) {
		VolumeNameComparator comparator = new VolumeNameComparator(baseDir);
		int code = comparator.parseVolume(fileName);
		if (code == 0) {
			code = PathUtils.parseVolumeNumber(fileName);
		}

		String description = fileName;
		if (code != 0) {
			// The scheme comes from bits 16 and up. 65536+n is scheme 1 and 131072+n is scheme 2.
			// Example: 131077 gives scheme 2, number 5.
			int scheme = code >> 16 & 0xFFFF;
			int number = code & 0xFFFF;

			if (1 == scheme) {
				description = String.format(context.getString(R.string.local_name_chapter), number);
			} else if (2 == scheme) {
				description = String.format(context.getString(R.string.local_name_volume), number);
			} else {
				description = String.format(context.getString(R.string.local_name_extra), number);
			}
		}

		return description;
	}

	/* Return all archive files in a directory, sorted by volume order */
	public static String[] listArchives(String dir) {
		// Stays null when dir is not a directory.
		String[] archives = null;

		File dirFile = new File(dir);
		if (dirFile.isDirectory()) {
			archives = dirFile.list(new ArchiveFileFilter());
			if (archives != null) {
				Arrays.sort(archives, new VolumeNameComparator(dir));
			}
		}

		return archives;
	}

	/* Ensure a directory path ends with '/' */
	public static String ensureTrailingSlash(String dir) {
		String result;

		// Null or empty input yields "" rather than "/".
		if (dir == null || dir.length() == 0) {
			result = "";
		} else if (dir.charAt(dir.length() - 1) != '/') {
			result = dir + "/";
		} else {
			result = dir;
		}

		return result;
	}

	/**
	 * Returns "" when nothing matches, and callers test for "".
	 */
	private static String firstGroup(String text, String pattern) {
		String matched = "";
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		if (matcher.find() && matcher.groupCount() > 0) {
			matched = matcher.group(1);
		}
		return matched;
	}

	/**
	 * Extract a volume/chapter number from a filename.
	 * Handles a vol prefix, Chinese numerals, Arabic numerals.
	 * Returns a composite code using 65536/131072 scheme, or 0.
	 */
	public static int parseVolumeNumber(String name) {
		int code = 0;
		// Lower-cased first so an upper-case "VOL" prefix also matches.
		name = name.toLowerCase();

		// Leading zeros are skipped, e.g. "vol_007" gives 7 + 131072 = 131079.
		String digits = firstGroup(name, "vol[\\_\\-\\.]{0,1}0*(\\d+)");
		if (!digits.equals("")) {
			code = Integer.parseInt(digits) + 131072;
		} else {
			digits = firstGroup(name, "0*(\\d+)[\u5377\u8BDD\u56DE]");
			if (!digits.equals("")) {
				if (name.indexOf("\u5377") >= 0) {
					code = 131072 + Integer.parseInt(digits);
				} else {
					code = 65536 + Integer.parseInt(digits);
				}
			} else {
				digits = firstGroup(name, "([\u4E00\u4E8C\u4E09\u56DB\u4E94\u516D\u4E03\u516B\u4E5D\u5341\u767E\u5343]+)[\u5377\u8BDD\u56DE]");
				if (!digits.equals("")) {
					int chineseNum = ChineseNumeral.parseChineseNumber(digits);
					// A negative numeral result leaves the code at 0.
					if (chineseNum >= 0) {
						if (name.indexOf("\u5377") >= 0) {
							code = 131072 + chineseNum;
						} else {
							code = 65536 + chineseNum;
						}
					}
				}
			}
		}

		return code;
	}

}
