/*
 * Receives page or byte progress. Returning false asks the caller to stop, which ChapterDownloader
 * reports as result 5.
 */
package cn.elvetro.manga.service;

interface ProgressCallback {
	boolean onProgress(int mangaId, int chapterId, long position, long size, int pageIndex, boolean flag);
}
