package cn.elvetro.manga.hd;

import java.io.File;
import java.io.FileFilter;

import cn.elvetro.manga.cache.ArchiveFileFilter;

/**
 * What ActivityLocalManga lists of a folder as its mangas: the subfolders and the archives.
 */
final class FileFilterFactory implements FileFilter {
	@Override
	public final boolean accept(File file) {
		return new ArchiveFileFilter().accept(file.getParentFile(), file.getName());
	}
}
