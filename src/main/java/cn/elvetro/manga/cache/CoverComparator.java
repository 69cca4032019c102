/*
 * Sorts FileItem entries with directories ahead of files; two entries of the same kind are ordered
 * by BaseComparator.compareNames on their file names.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.logic.FileItem;

import java.util.Comparator;

/**
 * Comparator for file entries: directories sort before files.
 */
public final class CoverComparator implements Comparator {
	static final BaseComparator baseComparator = new BaseComparator();

	public final int compare(Object a, Object b) {
		FileItem item1 = (FileItem) a;
		FileItem item2 = (FileItem) b;
		int result;

		// A pair in which neither rule fires, for example two directories, falls through to name
		// order.
		if (item1.isDirectory() && item2.isFile()) {
			result = -1;
		} else if (item1.isFile() && item2.isDirectory()) {
			result = 1;
		} else {
			result = baseComparator.compareNames(item1.fileName, item2.fileName);
		}

		return result;
	}
}
