/*
 * Applies one load result to PageBitmapLoader's slots on the main thread. A type 2 result only
 * marks whether the page is the last one. A valid kind 0 image goes into the slot matching its
 * source index, either as a whole page (tag 0) or as halves spread over two slots (tags 1 and 2).
 * Halves that are not placed get recycled, and the listener hears onPageRange on every run while a
 * page source is set.
 */
package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.graphics.Rect;

import cn.elvetro.manga.logic.ImageHolder;

final class PageLoadTask implements Runnable {
	private final PageBitmapLoader owner;
	private final int pageIndex, index;
	private final ImageHolder loadResult;
	private final int status;
	private final Bitmap leftBitmap, rightBitmap;
	
	PageLoadTask(PageBitmapLoader owner, int pageSource, int nextIndex, ImageHolder result, int isNotify,
			  Bitmap leftBitmap, Bitmap rightBitmap) {
		this.owner = owner;
		this.pageIndex = pageSource;
		this.index = nextIndex;
		this.loadResult = result;
		this.status = isNotify;
		this.leftBitmap = leftBitmap;
		this.rightBitmap = rightBitmap;
	}
	
	@Override
	public final void run() {
		if (owner.pager.pageProvider != null) {
			// For type 2, the isLast flag goes to whichever slot shows index, and only the current
			// page reports onPageDone: 0 when it is last, 1 otherwise.
			if (pageIndex == 2) {
				boolean last = index >= owner.pager.maxPage;
				int adapterPosition = owner.pager.toAdapterPosition(index);
				int pageIdx = adapterPosition - owner.pager.currentPage;
				
				if (pageIdx >= -1 && pageIdx <= 1)
					owner.views[pageIdx + 1].setIsLast(last);
				
				if (owner.pager.listener != null && index == owner.currentIndex)
					owner.pager.listener.onPageDone(last? 0 : 1);
				
			} else if (ImageHolder.isValid(loadResult) && loadResult.kind == 0) {
				Integer tag = (Integer)owner.views[1].getTag();
				boolean recycleLeft = false;
				boolean recycleRight = false;
				
				if (index == owner.currentIndex) {
					if (status == 1) {
						// The first half goes in the middle and the second half in the next slot
						// in three cases: after a jump, when the middle held a first half, or when
						// it held a whole page or nothing while moving forward. Otherwise the
						// second half goes in the middle and the first half in the previous slot.
						boolean direct = owner.pager.jumped || ((tag != null && tag != 0)? tag == 1 : owner.pager.forward);
						
						if (direct) {
							if (leftBitmap != null) {
								owner.views[1].setTag(1);
								owner.views[1].setImage(leftBitmap, new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight()));
								recycleLeft = true;
							}
							
							if (rightBitmap != null) {
								owner.views[2].setTag(2);
								owner.views[2].setImage(rightBitmap, new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight()));
								recycleRight = true;
							}
						} else {
							if (rightBitmap != null) {
								owner.views[1].setTag(2);
								owner.views[1].setImage(rightBitmap, new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight()));
								recycleRight = true;
							}
							
							if (leftBitmap != null) {
								owner.views[0].setTag(1);
								owner.views[0].setImage(leftBitmap, new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight()));
								recycleLeft = true;
							}
						}
					} else {
						// A whole page replaces a half, so the neighbour slot that held the other
						// half is cleared.
						if (tag != null) {
							if (tag == 1) {
								owner.views[2].reset();
								owner.views[2].setTag(null);
							} else if (tag == 2) {
								owner.views[0].reset();
								owner.views[0].setTag(null);
							}
						}
						
						owner.views[1].setTag(0);
						owner.views[1].setImage(loadResult.bitmap, loadResult.bounds);
					}
					
					if (owner.pager.listener != null)
						owner.pager.listener.onPageError(index);
					
				} else if (index == owner.currentIndex - 1) {
					// Skipped when the middle holds a second half, because the previous slot then
					// shows this page's first half; a split previous page contributes its second
					// half.
					if (tag == null || tag != 2) {
						if (status == 0) {
							owner.views[0].setTag(0);
							owner.views[0].setImage(loadResult.bitmap, loadResult.bounds);
						} else if (rightBitmap != null) {
							owner.views[0].setTag(2);
							owner.views[0].setImage(rightBitmap, new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight()));
							recycleRight = true;
						}
					}
				} else if (index == owner.currentIndex + 1) {
					if (tag == null || tag != 1) {
						if (status == 0) {
							owner.views[2].setTag(0);
							owner.views[2].setImage(loadResult.bitmap, loadResult.bounds);
						} else if (leftBitmap != null) {
							owner.views[2].setTag(1);
							owner.views[2].setImage(leftBitmap, new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight()));
							recycleLeft = true;
						}
					}
				}
				
				// Halves not handed to a view are recycled here; placed halves stay in use by
				// their view.
				if (leftBitmap != null && !recycleLeft)
					leftBitmap.recycle();
				
				if (rightBitmap != null && !recycleRight)
					rightBitmap.recycle();
			}
			
			if (owner.pager.listener != null)
				owner.pager.listener.onPageRange(pageIndex, index);
		}
	}
}
