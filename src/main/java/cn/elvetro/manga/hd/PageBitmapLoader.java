/*
 * Fills ImagePagerController's three slots. refreshContent stamps page numbers on empty slots, and
 * slideWindow asks the page source to load the middle slot and the neighbour in the reading
 * direction. onLoaded crops split double pages into halves on the calling thread, then posts a
 * PageLoadTask to apply them on the main thread.
 */
package cn.elvetro.manga.hd;

import android.graphics.Bitmap;

import cn.elvetro.manga.logic.ImageHolder;
import cn.elvetro.manga.cache.ArrayPageItem;
import cn.elvetro.manga.cache.MangaItem;
import cn.elvetro.manga.cache.NamedPageItem;

final class PageBitmapLoader extends SwitcherWindow {
	final ImagePagerController pager;
	
	PageBitmapLoader(ImagePagerController pager) {
		super(pager);
		this.pager = pager;
	}
	
	@Override
	protected final void refreshContent() {
		for (int k = 0; k < 3; ++k) {
			if (!this.views[k].hasImage()) {
				// Slot k shows adapter position currentPage-1+k, which is mapped back to a source
				// index.
				int i = pager.toPageIndex(pager.currentPage - 1 + k);
				
				if (i >= pager.minPage && i <= pager.maxPage) {
					MangaItem item = pager.pageProvider.getPageDrawable(i);
					
					if (item != null) {
						// Item types 4 and 3 carry a zero-based index, and the shown number is
						// one-based; slots outside the page range get -1.
						if (item.type == 4) {
							NamedPageItem pageItem = (NamedPageItem)item;
							this.views[k].setPageNumber(pageItem.index + 1);
						} else if (item.type == 3) {
							ArrayPageItem pageItem = (ArrayPageItem)item;
							this.views[k].setPageNumber(pageItem.index + 1);
						}
					}
				} else
					this.views[k].setPageNumber(-1);
			}
		}
	}
	
	@Override
	public final void slideWindow() {
		if (pager.pageProvider != null) {
			pager.pageProvider.clearCache();
			
			if (!this.views[1].hasImage())
				pager.pageProvider.loadPage(this.currentIndex, this.views[1].getTag(), 3, this);
			else if (pager.listener != null)
				pager.listener.onPageError(this.currentIndex);
			
			// Moving forward, the next slot is loaded and the page after it is requested through
			// loadPageFlag; moving back, only the previous slot is loaded.
			if (pager.forward) {
				int adapterPos = pager.toPageIndex(pager.currentPage + 1);
				
				if (!this.views[2].hasImage())
					pager.pageProvider.loadPage(adapterPos, this.views[2].getTag(), 3, this);
				
				pager.pageProvider.loadPageFlag(adapterPos + 1, pager.forward, 5, this);
			} else {
				if (!this.views[0].hasImage()) {
					int adapterPos = pager.toPageIndex(pager.currentPage - 1);
					pager.pageProvider.loadPage(adapterPos, this.views[0].getTag(), 3, this);
				}
			}
		}
	}
	
	@Override
	public final void onLoaded(int type, int index, Object tag, ImageHolder holder, int subPosition) {
		Integer subType = (Integer)tag;
		Bitmap left = null, right = null;
		
		// Only type 0 results with a bitmap and subPosition 1 are cropped. A null slot tag asks
		// for both halves; otherwise only the half the tag names is cropped. In reverse reading
		// the tag-to-half mapping flips and the crops are swapped, so left ends up as the first
		// half in reading order. An OutOfMemoryError leaves that half null.
		if (type == 0 && holder.bitmap != null && subPosition == 1) {
			if (subType == null || (pager.reverse? subType == 2 : subType == 1)) {
				try {
					left = Bitmap.createBitmap(holder.bitmap, 0, 0, holder.bitmap.getWidth() / 2, holder.bitmap.getHeight());
				} catch (OutOfMemoryError e) {
				}
			}
			
			if (subType == null || (pager.reverse? subType == 1 : subType == 2)) {
				try {
					right = Bitmap.createBitmap(holder.bitmap, holder.bitmap.getWidth() / 2, 0, holder.bitmap.getWidth() / 2, holder.bitmap.getHeight());
				} catch (OutOfMemoryError e) {
				}
			}
			
			if (pager.reverse) {
				Bitmap tmp = left;
				left = right;
				right = tmp;
			}
		}
		
		// Slot updates run in a task posted to the main thread, as SwitcherWindow posts its own.
		mainHandler.post(new PageLoadTask(this, type, index, holder, subPosition, left, right));
	}
}
