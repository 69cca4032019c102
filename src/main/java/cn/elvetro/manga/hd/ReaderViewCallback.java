package cn.elvetro.manga.hd;

import cn.elvetro.manga.cache.CachedPageItem;
import cn.elvetro.manga.cache.MangaItem;
import cn.elvetro.manga.cache.TrimmedPageItem;
import cn.elvetro.manga.logic.PageEventListener;

/**
 * Turns the events of the current renderer into the reader listener's calls. A picture-based
 * page reports its picture as page and 0xffff as clip; a clip-based page its picture number and
 * clip.
 */
final class ReaderViewCallback implements PageEventListener {
	final ViewBukaReader view;

	ReaderViewCallback(ViewBukaReader view) {
		this.view = view;
	}

	@Override
	public final void onPageSelected(int index) {
		view.pageIndex = index;
		ReaderPageListener listener = view.readerListener;
		PageInfo info = view.getPageInfo(index);
		if (listener == null || info == null)
			return;
		int total = 0;
		MangaItem item = view.getPageItem(index);
		if (item instanceof TrimmedPageItem)
			total = ((TrimmedPageItem) item).total;
		else if (item instanceof CachedPageItem)
			total = ((CachedPageItem) item).total;
		listener.onPageChanged(info.page, info.clip, total, info.chapterId);
		listener.onPageTurned();
	}

	@Override
	public final void onPageRange(int status, int page) {
		if (view.readerListener != null && page == view.pageIndex)
			view.readerListener.onPageLoaded(status);
	}

	@Override
	public final void onPageLoaded(int index) {
		if (view.readerListener != null)
			view.readerListener.onLoadingFinished();
	}

	@Override
	public final void onPageError(int index) {
		if (view.readerListener != null)
			view.readerListener.onLoadingFinished();
	}

	@Override
	public final void onPageDone(int index) {
		if (view.readerListener != null)
			view.readerListener.onRecommendState(index);
	}
}
