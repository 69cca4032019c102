/*
 * Turns byte-level DownloadListener events for one page into throttled ProgressCallback calls.
 */
package cn.elvetro.manga.service;

import cn.elvetro.manga.util.DownloadListener;

final class DownloadProgressListener implements DownloadListener {
	int mangaId;
	int chapterId;
	long fileSize;
	long offset;
	ProgressCallback callback = null;
	long lastPosition = 0L;
	int sliceIndex = -1;
	int pageIndex;
	
	public boolean started = false;

	public DownloadProgressListener(int mangaId, int chapterId, long offset,
                                    long fileSize, ProgressCallback callback, int pageIndex) {
		this.callback = callback;
		this.mangaId = mangaId;
		this.chapterId = chapterId;
		this.fileSize = fileSize;
		this.offset = offset;
		this.pageIndex = pageIndex;
	}

	@Override
	public final void onFinished(long loadSize, int code, String message, String name) {
		System.out.println(name + " t:" + loadSize + " code:" + code + " msg:" + message);
	}

	@Override
	public final boolean onProgress(int position) {
		// Forwards only when position has moved at least 8192 bytes past the last forwarded
		// position; smaller steps restore lastPosition and return true. sliceIndex cycles through
		// 0..19, so renew is true on forwards 1, 21, 41 and so on. With no callback it returns
		// false.
		boolean renew = true;
		boolean result = false;
		if (this.callback != null) {
			long last = this.lastPosition;
			this.lastPosition = position;
			if (!started) started = true;
			if (this.lastPosition - last >= 8192L) {// 下载一个视图块了
				this.sliceIndex++;
				if (this.sliceIndex == 20)
					this.sliceIndex = 0;
				renew = sliceIndex == 0 ? true : false;
				result = this.callback.onProgress(mangaId, chapterId,offset + position, fileSize, pageIndex, renew);
			} else {
				this.lastPosition = last;
				result = true;
			}
		}
		return result;
	}

	@Override
	public final boolean onBegin(int index, int val) {
		// val becomes the offset added to every position reported afterwards.
		offset = val;
		return true;
	}
}
