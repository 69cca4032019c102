/*
 * Routes one page-load result of the flip reader, on the UI thread, to the spread that shows that
 * page. The adapter's center index and its three slots (left, center, right) are read when the
 * task runs. A result for a page no longer near the center only reaches onPageRange.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ImageHolder;

/**
 * Applies one load result of the flip reader on the UI thread: the picture goes to the spread and
 * side that hold the page, and the listener hears about the current spread.
 */
final class PageLoadedTask implements Runnable {
	private final PageAdapter adapter;
	private final int status;
	private final int page;
	private final ImageHolder holder;

	PageLoadedTask(PageAdapter adapter, int status, int page, ImageHolder holder) {
		this.adapter = adapter;
		this.status = status;
		this.page = page;
		this.holder = holder;
	}

	@Override
	public final void run() {
		PageFlipView owner = adapter.owner;
		// A reader already released takes no result.
		if (owner.reader == null)
			return;

		int center = adapter.centerIndex;
		PageSpreadView[] slots = adapter.slots;
		PageSpreadView slot = null;
		int side = 0;
		// A two-page center spread covers center and center+1, so the right spread starts two
		// pages on. For example, center 10 gives right 12, and page 13 lands on side 1 of the
		// right spread.
		int right = center + (slots[1].isSingle() ? 1 : 2);
		int left = center - (slots[0].isSingle() ? 1 : 2);
		if (page == center) {
			slot = slots[1];
		} else if (!slots[1].isSingle() && page == center + 1) {
			slot = slots[1];
			side = 1;
		} else if (page == right) {
			slot = slots[2];
		} else if (!slots[2].isSingle() && page == right + 1) {
			slot = slots[2];
			side = 1;
		} else if (page == left) {
			slot = slots[0];
		} else if (!slots[0].isSingle() && page == center - 1) {
			slot = slots[0];
			side = 1;
		}

		if (slot != null) {
			if (status == 0 && ImageHolder.isValid(holder) && holder.kind == 0) {
				slot.setImage(side, holder.bitmap, holder.bounds);
				if (slot == slots[1] && owner.pageListener != null)
					owner.pageListener.onPageError(page);
			} else if (status == 2 && slot == slots[1] && owner.pageListener != null) {
				owner.pageListener.onPageDone(page >= owner.endPage ? 0 : 1);
			}
		}
		if (owner.pageListener != null)
			owner.pageListener.onPageRange(status, page);
	}
}
