/*
 * Turns a path into an opened PageArchive, through a singleton that keeps recent results in a
 * path-keyed cache. A directory becomes a ViewPageSource when an index file in it parses, and a
 * FolderPageSource otherwise. A file becomes an ArchivePageSource for zip or rar and an
 * IndexedPageProvider for buka. Index loading takes the book id and volume from the last two path
 * segments and tries index2.dat before index.dat.
 */
package cn.elvetro.manga.cache;

import cn.elvetro.manga.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Factory that opens the correct page-source type for a given path.
 */
public final class ArchiveOpener {

	private static ArchiveOpener instance = new ArchiveOpener();

	/**
	 * A negative index counts from the end, and String.split drops trailing empty strings, so
	 * "/x/12/3/" split on "/" gives ["", "x", "12", "3"] and index -2 yields "12".
	 */
	private static String splitPart(String path, int index, String delimiter, String defaultValue) {
		String[] segments = path.split(delimiter);
		if (segments != null) {
			if (index >= 0) {
				if (index < segments.length) {
					defaultValue = segments[index];
				}
			} else {
				int adjusted = segments.length + index;
				if (adjusted >= 0) {
					defaultValue = segments[adjusted];
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Text that is not a whole decimal number gives 0 rather than an exception.
	 */
	private static int parseIntOrZero(String s) {
		int result = 0;
		try {
			result = Integer.valueOf(s);
		} catch (NumberFormatException e) {
			// ignore
		}
		return result;
	}

	/**
	 * Returns null when neither index file exists or neither parses, and openPath then falls back
	 * to a FolderPageSource.
	 */
	private static PageIndex loadIndex(String dirPath) {
		int bookId = parseIntOrZero(splitPart(dirPath, -2, "/", "0"));
		int bookNo = parseIntOrZero(splitPart(dirPath, -1, "/", "0"));
		PageIndex pageIndex = null;

		String index2Path = PathUtils.joinPath(dirPath, "index2.dat");
		if (FileUtils.fileExists(index2Path)) {
			pageIndex = CloudIndexCache.loadIndex(bookId, bookNo, index2Path);
		}

		if (pageIndex == null) {
			index2Path = PathUtils.joinPath(dirPath, "index.dat");
			if (FileUtils.fileExists(index2Path)) {
				pageIndex = new PageIndex();
				try {
					InputStream inputStream = new BufferedInputStream(new FileInputStream(index2Path));
					if (!pageIndex.loadFromStream(bookId, bookNo, inputStream)) {
						pageIndex = null;
					}
					inputStream.close();
				} catch (FileNotFoundException e) {
					pageIndex = null;
				} catch (IOException e) {
					pageIndex = null;
				}
			}
		}

		return pageIndex;
	}

	/**
	 * Shared by every openPath call, because ArchiveOpener is used only through its single
	 * instance.
	 */
	private PathKeyCache pathCache = new PathKeyCache();

	public static ArchiveOpener getInstance() {
		return instance;
	}

	private ArchiveOpener() {
	}

	/**
	 * A cache hit returns the archive already opened for this path without checking the disk
	 * again.
	 */
	public final PageArchive openPath(String path, int bookId, int bookNo) {
		PageArchive pageArchive = null;
		if (path == null || path.length() == 0) {
			return null;
		}

		boolean isValid = false;
		pageArchive = (PageArchive) pathCache.find(path);
		if (pageArchive == null) {
			File file = new File(path);
			if (file.isDirectory()) {
				if (FileUtils.fileExists(PathUtils.joinPath(path, "index2.dat")) ||
					FileUtils.fileExists(PathUtils.joinPath(path, "index.dat"))) {
					PageIndex pageIndex = loadIndex(path);
					if (pageIndex == null) {
						pageArchive = new FolderPageSource();
					} else {
						pageArchive = new ViewPageSource(pageIndex);
					}
					isValid = pageArchive.open(path, bookId, bookNo);
				} else {
					pageArchive = new FolderPageSource();
					isValid = pageArchive.open(path, bookId, bookNo);
				}
			} else if (file.isFile()) {
				// The extension is whatever follows the last dot, so a name with no dot gives ""
				// and opens nothing.
				int dotPos = path.lastIndexOf('.');
				String ext = "";
				if (dotPos >= 0) {
					ext = path.substring(dotPos + 1);
				}
				if (ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("rar")) {
					pageArchive = new ArchivePageSource();
					isValid = pageArchive.open(path, bookId, bookNo);
				} else if (ext.equalsIgnoreCase("buka")) {
					pageArchive = new IndexedPageProvider();
					isValid = pageArchive.open(path, bookId, bookNo);
				}
			}

			// A source that failed to open is closed before it is dropped, so a half-opened
			// archive is not left behind.
			if (!isValid && pageArchive != null) {
				pageArchive.close();
				pageArchive = null;
			}

			// The result is passed even when it is null; PathKeyCache.matches returns false for a
			// null item, so a null is never found by a later lookup.
			pathCache.addIfAbsent(pageArchive, path);
		}
		return pageArchive;
	}

	public final void clearCache() {
		pathCache.evictAll();
	}
}
