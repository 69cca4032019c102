/*
 * Saves the reader's position to the history table while a session is open. startSession opens the
 * table, scheduleSave delays a write by 500 ms, saveNow writes at once, and saveAndStop writes and
 * then uploads records. stopSession cancels any pending write and closes the table. Without an
 * open session the table writes are skipped, but syncProgress and the wake lock still run.
 */
package cn.elvetro.manga.hd;

import android.os.Handler;
import cn.elvetro.manga.logic.DownloadUtil;
import cn.elvetro.manga.logic.HistoryTable2;

final class ReaderProgressSaver
{
	final ActivityBukaReader reader;
	private HistoryTable2 dataSource;
	private Runnable saveTask;
	private Handler handler;

	ReaderProgressSaver(ActivityBukaReader reader)
	{
		this.reader = reader;
		handler = new Handler();
		saveTask = new ProgressSaveTask(this);
	}

	/**
	 * Always returns true; it syncs the reader's clip and page and acquires the wake lock before
	 * each save.
	 */
	private boolean saveReadProgress()
	{
		ActivityBukaReader.syncProgress(reader, reader.clipId, reader.pageId);

		ActivityBukaReader.acquireWakeLock(reader);
		return true;
	}

	public final synchronized void updateCurrentPage(int clipId)
	{
		if (dataSource != null)
		{
			// The stored value keeps a page in the high 16 bits and a clip in the low 16 bits, so
			// clipId must fit in 16 bits. For example, readMode 0x00050003 with clipId 7 becomes
			// 0x00050007.
			int mangaId = reader.mangaId;
			// keep the stored page in the upper 16 bits, replace the lower 16 bits
			dataSource.setReadMode(mangaId,
					(dataSource.getById(mangaId).readMode >> 16 & 0xffff) << 16
							| clipId);
		}
	}

	public final boolean startSession()
	{
		dataSource = new HistoryTable2();
		if (!dataSource.open(reader))
			dataSource = null;
		return dataSource != null;
	}

	public final void stopSession()
	{
		if (handler != null && saveTask != null)
			handler.removeCallbacks(saveTask);
		if (dataSource != null)
		{
			dataSource.close();
			dataSource = null;
		}
	}

	/**
	 * Removing the pending task before re-posting it collapses rapid calls into one save, 500 ms
	 * after the last call.
	 */
	public final void scheduleSave()
	{
		saveReadProgress();
		if (dataSource != null)
		{
			handler.removeCallbacks(saveTask);
			handler.postDelayed(saveTask, 500L);
		}
	}

	public final synchronized void saveNow()
	{
		saveReadProgress();
		if (dataSource != null)
		{
			// Packs the values the same way as updateCurrentPage: pageId 5 with clipId 3 is stored
			// as 0x00050003.
			dataSource.updateChapter(reader.mangaId, reader.chapterId, reader.pageId << 16
					| reader.clipId, reader.chapterName);
		}
	}

	public final synchronized void saveAndStop()
	{
		saveNow();
		if (dataSource != null)
		{
			DownloadUtil.uploadRecords(dataSource);
		}
	}
}
