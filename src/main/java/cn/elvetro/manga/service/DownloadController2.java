package cn.elvetro.manga.service;

/**
 * Implemented by DownloadManager2; tasks are keyed by url plus savePath.
 */
public interface DownloadController2 {
	public void stop();

	public int getFileState(String savePath);
	
	public boolean isRunning(String url, String savePath);
	public boolean startTask(String url, String savePath, PageCallback callback);
	
	public void addListener(PageCallback callback);
	public boolean hasTasks();
	public void removeListener(PageCallback callback);
}
