package cn.elvetro.manga.service;

import cn.elvetro.manga.util.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 简单并发下载管理器
 */
public final class DownloadManager2 implements DownloadController2 {
	/**
	 * Set by stop() and cleared by the next startTask; DownloadProgress reads it to abort running
	 * transfers.
	 */
	volatile boolean stopped = false;
	ArrayList tasks = new ArrayList();
	HashSet listeners = new HashSet();
	
	private synchronized void addTask(String url, String savePath, Thread thread) {
		TaskInfo info = new TaskInfo();
		info.url = url;
		info.savePath = savePath;
		info.thread = thread;
		tasks.add(info);
	}
	
	/**
	 * Removes every entry whose url and savePath match, ignoring case.
	 */
	final synchronized void removeTask(String url, String savePath) {
		Iterator it = tasks.iterator();
		while(it.hasNext()) {
			TaskInfo info = (TaskInfo)it.next();
			if (info.url.equalsIgnoreCase(url) && info.savePath.equalsIgnoreCase(savePath)) {
				it.remove();
			}
		}
	}
	
	@Override
	public final int getFileState(String savePath) {
		// If the final file has size 0, the size of the partial ".tmp" file is returned instead.
		int size = FileUtils.sizeOfPath(savePath);
		if (size == 0) {
			size = FileUtils.sizeOfPath(savePath + ".tmp");
		}
		
		return size;
	}

	@Override
	public final void stop() {
		stopped = true;
	}

	@Override
	public final synchronized void addListener(PageCallback callback) {
		if (callback != null) {
			listeners.add(callback);
		}
	}

	@Override
	public final synchronized boolean isRunning(String url, String savePath) {
		boolean busy = false;
		Iterator it = tasks.iterator();
		while(it.hasNext()) {
			TaskInfo info = (TaskInfo)it.next();
			if (info.url.equalsIgnoreCase(url) && info.savePath.equalsIgnoreCase(savePath)) {
				busy = true;
				break;
			}
		}
		return busy;
	}

	@Override
	public final synchronized boolean startTask(String url, String savePath,
			PageCallback callback) {
		boolean added = false;
		
		// A task is identified by url plus savePath, ignoring case; a duplicate start returns
		// false and no thread is created.
		if (!isRunning(url, savePath)) {
			stopped = false;
			Thread thread = new DownloadThread(this, url, savePath, callback);
			addTask(url, savePath, thread);
			// Recorded before the thread starts, so isRunning is already true when the thread
			// begins reporting.
			thread.start();
			added = true;
		}
		
		return added;
	}

	@Override
	public final synchronized void removeListener(PageCallback callback) {
		listeners.remove(callback);
	}

	@Override
	public final synchronized boolean hasTasks() {
		return tasks.size() != 0;
	}
}
