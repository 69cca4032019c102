/*
 * Represents one manga in the download grid and derives its display texts from its chapters.
 * addChapter and updateChapter recompute counts and the overall status through refresh, which
 * takes the highest chapter status and renders it with setStatus. updateProgress tracks the
 * chapter being downloaded and shows its progress. pause stops the manga in the service and marks
 * unfinished chapters paused, and each of these asks the grid to redraw this item.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import java.util.ArrayList;
import java.util.Iterator;

import cn.elvetro.manga.util.SizeFormatter;

final class DownloadTask {
	private ArrayList chapters;
	/**
	 * The chapter shown as downloading. setStatus(6) reads it, so it must be set before that call.
	 */
	private DownloadChapter currentChapter;
	final HDViewUserDownloadGrid grid;
	/**
	 * Holds the cover path set by DownloadQueryListener and read by the adapter for cover
	 * requests.
	 */
	public String timeText;
	public int mangaId;
	public String mangaName;
	public int chapterCount;
	public int finishedCount;
	/**
	 * Display status: 1 shows the done text, 3 and 4 are set by pause, and 6 shows the current
	 * chapter's progress. refresh keeps the highest chapter value.
	 */
	public int status;
	public String statusText;
	public String progressText;

	public DownloadTask(HDViewUserDownloadGrid hdviewuserdownloadgrid) {
		grid = hdviewuserdownloadgrid;
		timeText = "";
		mangaId = 0;
		mangaName = "";
		chapterCount = 0;
		finishedCount = 0;
		status = 0;
		statusText = "";
		progressText = "";
		chapters = new ArrayList();
	}

	public DownloadTask(HDViewUserDownloadGrid hdviewuserdownloadgrid, int i, String s,
			DownloadChapter downloadchapter) {
		grid = hdviewuserdownloadgrid;
		timeText = "";
		mangaId = 0;
		mangaName = "";
		chapterCount = 0;
		finishedCount = 0;
		status = 0;
		statusText = "";
		progressText = "";
		chapters = new ArrayList();
		mangaId = i;
		mangaName = s;
		// addChapter runs refresh, so texts and status are ready once construction finishes.
		addChapter(downloadchapter);
	}

	/**
	 * Matches on the chapter's chapterId field. Returns null when no chapter matches.
	 */
	private DownloadChapter findChapter(int i) {
		Iterator iterator = chapters.iterator();
		DownloadChapter downloadchapter;
		do {
			if (!iterator.hasNext())
				return null;
			downloadchapter = (DownloadChapter) iterator.next();
		} while (downloadchapter.chapterId != i);
		return downloadchapter;
	}

	/**
	 * Recomputes counts and status from scratch. For example, chapters with statuses 1, 4 and 6
	 * give chapterCount 3, finishedCount 1 and status 6.
	 */
	private void refresh() {
		statusText = "";
		progressText = "";
		chapterCount = 0;
		finishedCount = 0;
		status = 0;
		
		Iterator iterator = chapters.iterator();
		do {
			if (!iterator.hasNext()) {
				// The highest status found is rendered here. With no chapters it is 0.
				setStatus(status);
				grid.refreshItemView(this);
				return;
			}
			
			DownloadChapter downloadchapter = (DownloadChapter) iterator
					.next();
			chapterCount++;
			if (downloadchapter.status == 1)
				finishedCount++;
			if (downloadchapter.status > status) {
				status = downloadchapter.status;
				// On reaching 6, updateProgress makes this chapter current before setStatus(6)
				// runs at the end. Byte counts are cast to int on the way.
				if (status == 6) {
					updateProgress(downloadchapter.chapterId,
							(int) downloadchapter.totalBytes,
							(int) downloadchapter.doneBytes,
							downloadchapter.sortIndex);
				}
			}
		} while (true);
	}

	public final void pause() {
		// Skipped without a service, or when the item is already pausing, paused or finished.
		if (grid.service != null
				&& status != 3
				&& status != 4
				&& status != 1) {
			Iterator iterator = chapters.iterator();
			do {
				if (!iterator.hasNext()) {

					// Every unfinished chapter is marked 4 first. The item then shows 3 if the
					// service still reports tasks for the manga, otherwise 4.
					grid.service.stopManga(mangaId);
					if (grid.service.hasTasks(mangaId)) {
						System.out.println("STATUS_PAUSING");
						setStatus(3);
					} else {
						System.out.println("STATUS_PAUSED");
						setStatus(4);
					}
					grid.refreshItemView(this);
					break;
				}

				DownloadChapter downloadchapter = (DownloadChapter) iterator
						.next();
				// Finished chapters keep status 1.
				if (downloadchapter.status != 1)
					downloadchapter.status = 4;
			} while (true);
		}
	}

	/**
	 * Rebuilds both texts for status i. For 6, progress shows plain counts when sortIndex is 0 or
	 * 1 (e.g. "3/20") and formatted sizes otherwise. Other statuses show the chapter count with
	 * the done text for 1, or itemTextIds[i] otherwise, so i must fit that array.
	 */
	public final void setStatus(int i) {
		if (i == 6) {
			statusText = grid.getContext().getString(
					R.string.download_status_chapter, new Object[] { currentChapter.title });
			if (currentChapter.sortIndex == 0
					|| currentChapter.sortIndex == 1) {
				progressText = String.format(
						"%d/%d",
						new Object[] {
								Long.valueOf(currentChapter.doneBytes),
								Long.valueOf(currentChapter.totalBytes) });
			} else {
				progressText = String.format(
						"%s/%s",
						new Object[] {
								SizeFormatter
										.formatFileSize(currentChapter.doneBytes),
								SizeFormatter
										.formatFileSize(currentChapter.totalBytes) });
			}
			// The grid is notified only on the change into 6, not on every progress tick.
			if (status != 6) {
				status = 6;
				grid.notifyDataChanged();
			}
		} else {
			statusText = grid.getContext().getString(
					R.string.download_status_chapter_count, new Object[] { Integer.valueOf(chapterCount) });
			if (i == 1)
				progressText = grid.getResources().getString(
						R.string.download_progress_done);
			else
				progressText = grid.getResources().getString(
						HDViewUserDownloadGrid.itemTextIds[i]);
		}
		status = i;
	}

	/**
	 * Unknown chapter ids are ignored. Otherwise the service code is mapped by
	 * DownloadChapter.setStatus and the whole item is recomputed.
	 */
	public final void updateChapter(int i, int j) {
		DownloadChapter downloadchapter = findChapter(i);
		if (downloadchapter != null) {
			downloadchapter.setStatus(j);
			refresh();
		}
	}


	/**
	 * Ignored while pausing or paused. k is stored as doneBytes, j as totalBytes, and l as
	 * sortIndex, which picks count or size formatting.
	 */
	public final void updateProgress(int i, int j, int k, int l) {
		if (status == 3 || status == 4)
			return;
		// The cached chapter is looked up again when its id or sortIndex differs.
		if (currentChapter == null || currentChapter.chapterId != i
				|| currentChapter.sortIndex != l)
			currentChapter = findChapter(i);
		if (currentChapter != null) {
			currentChapter.doneBytes = k;
			currentChapter.totalBytes = j;
			if (currentChapter.sortIndex != l)
				currentChapter.sortIndex = l;
			setStatus(6);
		}
		// The redraw happens even when the chapter was not found.
		if (grid.loadEnabled)
			grid.refreshItemView(this);
	}
	
	/**
	 * Each appended chapter triggers a full refresh and redraw.
	 */
	public final void addChapter(DownloadChapter downloadchapter) {
		chapters.add(downloadchapter);
		refresh();
	}
}
