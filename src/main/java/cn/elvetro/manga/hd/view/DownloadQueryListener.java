/*
 * Builds grid.items from the service's task listing for one reload. onTask is called per chapter
 * and groups chapters into one DownloadTask per manga, noting mangas whose name equals their id.
 * onEnd fills cover paths from the history shelf, refreshes the views, starts a name lookup for
 * the noted mangas when a network is present, and reports the count. Both methods ignore calls
 * whose request id differs from grid.lastReloadTime, so a newer reload supersedes older listeners.
 */
package cn.elvetro.manga.hd.view;

import java.util.Iterator;

import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.service.TaskListener;
import cn.elvetro.manga.util.DateFormatUtil;

class DownloadQueryListener implements TaskListener {
	final HDViewUserDownloadGrid grid;
	private long requestId;

	public DownloadQueryListener(HDViewUserDownloadGrid downloadGrid, long id) {
		grid = downloadGrid;
		requestId = id;
	}

	@Override
	public final void onEnd() {
		if (requestId != grid.lastReloadTime)
			return;
		
		HDViewUserDownloadGrid.resetLoading(grid);
		// With no items, 0 is reported and the rest is skipped. With no listener set, nothing
		// further happens.
		if (grid.items == null || grid.items.size() == 0) {
			if (grid.stateListener != null) {
				grid.stateListener.onCountReady(0);
				return;
			}
		} else {
			HistoryTable2 history = new HistoryTable2();
			// If the history table cannot be opened, covers stay unset but the view refresh still
			// follows.
			if (history.open(grid.getContext())) {
				HistoryItem shelf[] = history.getShelf();
				if (shelf != null && shelf.length > 0) {
					for (Object element : grid.items) {
						DownloadTask task = (DownloadTask) element;
						// The first shelf entry with a matching mid wins. Items without an entry
						// keep an empty timeText.
						for (HistoryItem entry : shelf) {
							if (entry.mid == task.mangaId) {
								task.timeText = DateFormatUtil
										.buildLogoPath("", entry.logoUrl);
								break;
							}
						}
					}
				}
				history.close();
			}
			if (grid.adapter != null) {
				grid.adapter.notifyDataSetChanged();
			}
			grid.notifyDataChanged();
			// Fetch names for items whose name is still only the id
			if (grid.itemMap.size() > 0
					&& NetworkState.getInstance().getNetworkType() != 0) {
				// itemMap maps each id to itself, so its values are the ids to look up.
				int ids[] = new int[grid.itemMap.size()];
				Iterator iterator = grid.itemMap.values().iterator();
				for (int i1 = 0; iterator.hasNext(); i1++)
					ids[i1] = ((Integer) iterator.next()).intValue();

				(new ChapterQueryTask(grid, ids)).executeCompat(new Void[0]);
			}
			// The reported count is the number of mangas, not chapters.
			if (grid.stateListener != null)
				grid.stateListener.onCountReady(grid.items.size());
		}
	}

	@Override
	public final void onTask(int mid, int chapterId, int doneBytes, int totalBytes,
			String mname, String chapterText, int status, int sortIndex) {
		if (requestId != grid.lastReloadTime) {
			return;
		}
		
		// Chapters arriving after the item list was dropped are ignored.
		if (grid.items == null) {
			return;
		}
		
		// chapterText carries the title and detail on separate lines. A missing part becomes empty.
		String info[] = chapterText.split("\n");
		// For example, "Ch 5\n12 pages" gives title "Ch 5" and detail "12 pages", and text with no
		// newline gives an empty detail.
		String title = info.length > 0 ? info[0] : "";
		String detail = info.length > 1 ? info[1] : "";
		
		// For example, manga 123 named "123" is queued for a later name lookup.
		if (mname.equals(Integer.toString(mid))) {
			grid.itemMap.put(mid, mid);
		}
		
		// status is still the service code here, and the DownloadChapter constructor maps it to a
		// display status.
		DownloadChapter chapter = new DownloadChapter(grid, mid, chapterId,
				totalBytes, doneBytes, status, title, detail, sortIndex);

		boolean isNew = true;
		
		DownloadTask task;
		// Linear search: the chapter joins the first task with the same manga id, otherwise a new
		// task is appended.
		for (Iterator iterator = grid.items.iterator(); iterator.hasNext();) {
			task = (DownloadTask) iterator.next();
			if (task.mangaId == mid) {
				task.addChapter(chapter);
				isNew = false;
				break;
			}
		}
		
		if (isNew) {
			task = new DownloadTask(grid, mid, mname,
					chapter);
			grid.items.add(task);
		}
	}
}
