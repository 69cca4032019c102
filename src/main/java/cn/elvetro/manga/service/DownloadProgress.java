package cn.elvetro.manga.service;

import cn.elvetro.manga.util.DownloadListener;

import java.util.Iterator;

final class DownloadProgress implements DownloadListener {
	final DownloadThread thread;
	private int downloaded;
	private int base;

	public DownloadProgress(DownloadThread thread) {
		this.thread = thread;
		this.downloaded = 0;
		this.base = 0;
	}

	@Override
	public final boolean onBegin(int downloaded, int base) {
		if (downloaded < 0) {
			downloaded = 0;
		}
		// A negative count is treated as 0. For example, 500 downloaded with base 200 stores 700.
		this.downloaded = downloaded + base;
		this.base = base;
		return true;
	}

	@Override
	public final void onFinished(long length, int code, String url, String path) {
	}

	@Override
	public final boolean onProgress(int received) {
		synchronized(thread.owner) {
			Iterator it = thread.owner.listeners.iterator();
			while (it.hasNext()) {
				PageCallback callback = (PageCallback)it.next();
				// If any listener or the task's own callback returns false, the transfer stops; so
				// does stop() on the manager.
				if (!callback.onPageResult(thread.url, received + base, downloaded))
				{
					return false;
				}
			}
			if (!thread.callback.onPageResult(thread.url, received + base, downloaded))
			{
				return false;
			}
		}
		return !thread.owner.stopped;
	}
}
