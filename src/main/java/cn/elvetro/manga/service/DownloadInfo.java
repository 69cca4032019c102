/*
 * Plain holder for one chapter download request: its ids, path, page count, priority and retry
 * count.
 */
package cn.elvetro.manga.service;

class DownloadInfo {
	public int mangaId = 0;
	public int chapterId = 0;
	public String path = "";
	public int pageCount = 0;
	public int priority;
	public int retries = 0;
}
