package cn.elvetro.manga.hd;

import android.widget.AbsListView;

/**
 * Keeps the scroll offset of the folder shown, so goBack can restore it on the way up.
 */
final class FileListScrollListener implements AbsListView.OnScrollListener {
	final ViewLocalFileList list;

	FileListScrollListener(ViewLocalFileList list) {
		this.list = list;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && list.positionHistory != null && list.depth > 0
				&& list.depth <= list.positionHistory.size())
			list.positionHistory.set(list.depth - 1, list.getScrollOffset());
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
