/*
 * Applies one loader result on the UI thread. The special code 0x7ffffffd reloads the current
 * chapter with the reader's load type. Any other code first sets the page size from chapter and
 * page, then becomes the page index, and the animation is refreshed.
 */
package cn.elvetro.manga.hd;

final class ReaderPageTask implements Runnable
{
	final ReaderCallback callback;
	final int code;
	final int chapter;
	final int page;

	ReaderPageTask(ReaderCallback callback, int retCode, int clipId, int total)
	{
		this.callback = callback;
		this.code = retCode;
		this.chapter = clipId;
		this.page = total;
	}

	@Override
	public final void run()
	{
		if (callback.reader.mReader != null)
		{
			if (code == 0x7ffffffd)
				ActivityBukaReader.loadChapter(callback.reader,
						callback.reader.loadType, callback.reader.chapterId);
			else
			{
				callback.reader.mReader.setPageSize(chapter, page);
				callback.reader.mReader.setPageIndex(code);
				callback.reader.mReader.refreshAnimation();
			}
		}
	}
}
