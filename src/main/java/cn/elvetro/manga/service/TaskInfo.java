package cn.elvetro.manga.service;

/**
 * Download task info
 */
final class TaskInfo {
	/**
	 * One active download, matched by url and savePath ignoring case.
	 */
	public String url;
	public String savePath;
	public Thread thread;
}
