/*
 * Accepts directory entries that are subdirectories, or whose names end in .buka, .zip or .rar in
 * any letter case.
 */
package cn.elvetro.manga.cache;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts directories, .buka, .zip, and .rar files.
 */
public final class ArchiveFileFilter implements FilenameFilter {
	public final boolean accept(File parent, String name) {
		// The directory test rebuilds parent/name so it checks the real entry on disk, while the
		// suffix tests look only at the name.
		return new File(String.format("%s/%s", parent, name)).isDirectory() ||
				name.toLowerCase().endsWith(".buka") ||
				name.toLowerCase().endsWith(".zip") ||
				name.toLowerCase().endsWith(".rar");
	}
}
