/*
 * Keeps an ordered list of chapter download entries keyed by manga id and chapter id, each with a
 * status code. Public methods are synchronized on the queue, and readers receive copies, so
 * callers never hold a live entry. takeNext looks at the head without removing it; entries leave
 * the list only through the remove methods, and only removeItem calls onItemRemoved.
 */
package cn.elvetro.manga.service;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadQueue {
	private List<DownloadQueueItem> items = new LinkedList<DownloadQueueItem>();
	
	/**
	 * Not synchronized itself; it relies on callers holding the queue lock. Returns the first
	 * match.
	 */
	private DownloadQueueItem findItem(int mangaId, int chapterId) {
		for (DownloadQueueItem queueItem : items) {
			if ((queueItem.mangaId == mangaId) && (queueItem.chapterId == chapterId))
				return queueItem;
		}
		return null;
	}

	public final synchronized int size() {
		return this.items.size();
	}

	/**
	 * Hook for subclasses. It is called inside the lock just after removeItem unlinks an entry.
	 */
	protected void onItemRemoved(DownloadQueueItem item) {
	}

	// 取消下载
	public final synchronized boolean cancelByManga(int mangaId) {
		// A mangaId of 0 matches every entry. Matching entries are set to 4 whatever their status,
		// and the method returns whether any matched.
		boolean ret = false;
		for (DownloadQueueItem queueItem : items) {
			if ((mangaId!=0) && (mangaId != queueItem.mangaId))
				continue;
			queueItem.status = 4;
			ret = true;
		}
		return ret;
	}

	// 从下载列表中移除
	public final synchronized boolean removeItem(int mangaId, int chapterId) {
		// Removes only the first entry with both ids and passes it to onItemRemoved; returns false
		// when none matches.
		Iterator<DownloadQueueItem> iter = this.items.iterator();
		while (iter.hasNext()) {
			DownloadQueueItem queueItem = iter.next();
			if ((queueItem.mangaId != mangaId) || (queueItem.chapterId != chapterId))
				continue;
			iter.remove();
			onItemRemoved(queueItem);
			return true;
		}
		return false;
	}

	// 插入download队列中
	public final synchronized boolean enqueue(DownloadInfo downloadInfo) {
		// An existing entry is set back to waiting unless its status is 2, 3 or 5, in which case
		// false is returned. A new request is appended at the tail as a separate DownloadQueueItem
		// built from its fields.
		boolean ret = true;
		DownloadQueueItem queueItem = findItem(downloadInfo.mangaId, downloadInfo.chapterId);
		if (queueItem != null) {
			if ((queueItem.status == 3) || (queueItem.status == 5) || (queueItem.status == 2)) {
				ret = false;
			} else {
				queueItem.status = 1;
			}
		} else {
			this.items.add(new DownloadQueueItem(downloadInfo));
		}
		
		return ret;
	}

	/**
	 * Returns a copy of the head without removing it, moving a status of 1 to 2. Other statuses
	 * are left as they are, so a paused head is still returned. Returns null on an empty queue.
	 */
	public final synchronized DownloadInfo takeNext() {
		Iterator<DownloadQueueItem> iter = this.items.iterator();
		if (iter.hasNext()) {
			DownloadQueueItem queueItem = iter.next();
			if (queueItem.status == 1) {
				queueItem.status = 2;
			}
			return queueItem.copy();
		}
		return null;
	}

	/**
	 * Drops every entry of the manga without calling onItemRemoved. Here 0 matches only entries
	 * whose mangaId is 0.
	 */
	public final synchronized void removeByManga(int mangaId) {
		Iterator<DownloadQueueItem> iter = this.items.iterator();
		while (iter.hasNext()) {
			DownloadQueueItem queueItem = iter.next();
			if (mangaId != queueItem.mangaId)
				continue;
			iter.remove();
		}
	}

	/**
	 * Marks one entry as 4 in place; returns false if it is absent.
	 */
	public final synchronized boolean suspendItem(int mangaId, int chapterId) {
		DownloadQueueItem queueItem = findItem(mangaId, chapterId);
		if (queueItem == null)
			return false;
		
		queueItem.status = 4;
		return true;
	}

	/**
	 * True while any entry has status 1 or 2.
	 */
	public final synchronized boolean hasActive() {
		if (this.items != null) {
			for (DownloadQueueItem queueItem : this.items) {
				if ((queueItem.status == 2) || (queueItem.status == 1)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Drops waiting entries for the manga (0 means all) and returns false if any matching entry
	 * has status 2. For example, matching entries with statuses 1, 2 and 4 leave the 2 and 4
	 * entries and return false.
	 */
	public final synchronized boolean removeIdle(int mangaId) {
		Iterator<DownloadQueueItem> iter = this.items.iterator();
		boolean ret = true;
		while (iter.hasNext()) {
			DownloadQueueItem queueItem = iter.next();
			if ((mangaId != 0) && (mangaId != queueItem.mangaId))
				continue;
			if (queueItem.status == 1) {  // 1.等待中 
				iter.remove();
			} else {    
				if (queueItem.status == 2) { // 2.下载中
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * Drops every entry with both ids and does not call onItemRemoved.
	 */
	public final synchronized void removeItemExact(int mangaId, int chapterId) {
		Iterator<DownloadQueueItem> iter = this.items.iterator();
		while (iter.hasNext()) {
			DownloadQueueItem queueItem = iter.next();
			if ((mangaId != queueItem.mangaId) || (chapterId != queueItem.chapterId))
				continue;
			iter.remove();
		}
	}

	/**
	 * Sets entries with status 4 back to 1, for one manga or for all when mangaId is 0; returns
	 * whether any changed.
	 */
	public final synchronized boolean resumeManga(int mangaId) {
		boolean ret = false;
		for (DownloadQueueItem queueItem : this.items) {
			if (((mangaId == 0) || (mangaId == queueItem.mangaId)) && (queueItem.status == 4)) {
				queueItem.status = 1;
				ret = true;
			}
		}
		return ret;
	}

	public final synchronized boolean resumeItem(int mangaId, int chapterId) {
		boolean ret = false;
		for (DownloadQueueItem queueItem : this.items) {
			if (((chapterId != queueItem.chapterId) || (mangaId != queueItem.mangaId)) || (queueItem.status != 4))
				continue;
			queueItem.status = 1;
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns a copy of the first entry for the manga. Here 0 matches only mangaId 0, not every
	 * manga.
	 */
	public final synchronized DownloadQueueItem getItemByManga(int mangaId) {
		DownloadQueueItem queueItem = findByManga(mangaId);
		return queueItem == null ? null : queueItem.copy();
	}

	public final synchronized DownloadQueueItem getItem(int mangaId, int chapterId) {
		DownloadQueueItem queueItem = findItem(mangaId, chapterId);
		return queueItem == null ? null : queueItem.copy();
	}

	/**
	 * Unlike getItemByManga, it is not synchronized and returns the live entry rather than a copy.
	 */
	protected final DownloadQueueItem findByManga(int mangaId) {
		for (DownloadQueueItem queueItem : items) {
			if (queueItem.mangaId==mangaId)
				return queueItem;
		}
		return null;
	}
}
