package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.PageEventListener;

/**
 * Page events of the local reader's viewer: a new page updates the page info and the saved
 * progress; the first shown picture ends the loading animation.
 */
final class PageChangeListener implements PageEventListener {
	final ActivityLocalReader reader;

	PageChangeListener(ActivityLocalReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onPageSelected(int index) {
		reader.updatePageInfo(index);
		reader.saveProgress();
	}

	@Override
	public final void onPageRange(int status, int page) {
		if (status != 0)
			reader.hideLoading();
	}

	@Override
	public final void onPageLoaded(int index) {
		reader.hideLoading();
	}

	@Override
	public final void onPageError(int index) {
		reader.hideLoading();
	}

	@Override
	public final void onPageDone(int index) {
	}
}
