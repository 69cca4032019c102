package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.FileUtils;

/**
 * Compares archive filenames by chapter/volume number.
 */
final class VolumeNameComparator extends BaseComparator {
	/**
	 * Empty until set from the constructor, so parseVolume looks for index files relative to the
	 * given directory.
	 */
	private String baseDir = "";

	public VolumeNameComparator(String dir) {
		baseDir = PathUtils.ensureTrailingSlash(dir);
	}

	/**
	 * Compare two names by volume number, falling back to string comparison.
	 */
	@Override
	public final int compareNames(String a, String b) {
		int numA = parseVolume(a);
		if (numA == 0) {
			numA = PathUtils.parseVolumeNumber(a);
		}

		int numB = parseVolume(b);
		if (numB == 0) {
			numB = PathUtils.parseVolumeNumber(b);
		}

		// Codes carry the scheme in the high bits and the number in the low 16 bits. Higher
		// schemes sort first, then lower numbers. Example: 131075 against 65541 gives (3-5) +
		// 65536*(1-2) = -65538, so volume 3 precedes chapter 5.
		if (numA != 0 && numB != 0) {
			int lowA = numA & 0xFFFF;
			int lowB = numB & 0xFFFF;
			int highA = numA >> 16;
			int highB = numB >> 16;
			return (lowA - lowB) + 65536 * (highB - highA);
		} else if (numA != 0 && numB == 0) {
			return -1;
		} else if (numA == 0 && numB != 0) {
			return 1;
		} else {
			return super.compareNames(a, b);
		}
	}

	/**
	 * Parse a numeric-only name into a valid volume number.
	 */
	public final int parseVolume(String name) {
		int result = 0;
		String stem = stripExtension(name);

		// The whole stem must be digits. An empty stem passes this loop but fails parseInt and
		// yields 0.
		boolean isNumeric = true;
		int i = 0;
		while (i < stem.length()) {
			char c = stem.charAt(i);
			if (c < '0' || c > '9') {
				isNumeric = false;
				break;
			}
			i++;
		}

		if (!isNumeric) {
			return result;
		}

		try {
			int volId = Integer.parseInt(stem);
			// Only 65536..262143 are accepted, which keeps the high part between 1 and 3.
			if (volId < 65536 || volId >= 262144) {
				return result;
			}

			// Must have an index file or match canonical buka format
			if (FileUtils.fileExists(String.format("%s%s/index2.dat", baseDir, name)) ||
					name.equals(String.format("%d.buka", volId))) {
				result = volId;
			}
		} catch (NumberFormatException e) {
			// not a valid integer
		}

		return result;
	}

	@Override
	public final int compare(Object a, Object b) {
		String nameA = (String) a;
		String nameB = (String) b;
		return compareNames(nameA, nameB);
	}

}
