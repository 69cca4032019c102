/*
 * Drives a three-slot pager in which adapter positions and source page indexes can differ, because
 * a double page split into halves takes two positions but only one index. slots.views[0..2] hold
 * the positions before, at and after currentPage, and slots.currentIndex is the source index in
 * the middle slot. moveToPage rotates or clears the slots on each position change, and
 * toAdapterPosition and toPageIndex read the slot tags to convert between positions and indexes.
 * setCurrent and advanceCursor call moveToPage and then slideWindow, so loading starts for the new
 * window.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.view.View;

import cn.elvetro.manga.logic.PageSource;

// Slot view tags: 0 holds a whole page, 1 and 2 hold the two halves of a split double page.
public final class ImagePagerController extends PageSwipeController {
	boolean reverse = false;
	/**
	 * Adapter position shown in the middle slot; setCurrent sets it to 2147483646 just before a
	 * full reset.
	 */
	int currentPage = -1;
	/**
	 * True when the last move covered more than one position; PageLoadTask then puts a split
	 * page's first half in the middle slot.
	 */
	boolean jumped = false;
	
	public ImagePagerController(Context context, boolean reverse) {
		super(context, reverse);
	}
	
	public final void setReverse(boolean reverse) {
		this.reverse = reverse;
	}
	
	/**
	 * page is the new adapter position; currentIndex is read only when page is not within two
	 * positions of currentPage, and becomes the source index for the freshly cleared slots.
	 */
	private final void moveToPage(int page, int currentIndex) {
		if (page != this.currentPage) {
			// Step back one position: the old next slot is reused as the new previous slot. The
			// source index drops only when the middle slot does not hold a second half, because
			// tag 2 means the position before is the first half of the same page.
			if (page == this.currentPage - 1) {
				BukaSubViewInSwitcher view = this.slots.views[2];
				view.reset();
				
				Integer tag1 = (Integer)this.slots.views[1].getTag();
				
				if (tag1 == null || tag1 != 2)
					this.slots.currentIndex--;
				
				tag1 = (Integer)this.slots.views[0].getTag();
				
				// If the old previous slot held a second half, the position before it is that
				// page's first half, so the reused slot is tagged 1 to receive it.
				if (tag1 != null && tag1 == 2)
					view.setTag(1);
				else
					view.setTag(null);
				
				this.slots.views[2] = this.slots.views[1];
				this.slots.views[1] = this.slots.views[0];
				this.slots.views[0] = view;
			} else if (page == this.currentPage + 1) {
				BukaSubViewInSwitcher view = this.slots.views[0];
				view.reset();
				
				Integer tag1 = (Integer)this.slots.views[1].getTag();
				
				if (tag1 == null || tag1 != 1)
					this.slots.currentIndex++;
				
				tag1 = (Integer)this.slots.views[2].getTag();
				
				if (tag1 != null && tag1 == 1)
					view.setTag(2);
				else
					view.setTag(null);
				
				this.slots.views[0] = this.slots.views[1];
				this.slots.views[1] = this.slots.views[2];
				this.slots.views[2] = view;
			} else if (page == this.currentPage - 2) {
				--this.slots.currentIndex;
				
				Integer tag1 = (Integer)this.slots.views[0].getTag();
				
				if (tag1 != null && tag1 == 2)
					this.slots.views[1].setTag(1);
				else {
					this.slots.views[1].setTag(null);
					
					if (tag1 == null || tag1 != 1)
						--this.slots.currentIndex;
				}
				
				BukaSubViewInSwitcher view = this.slots.views[2];
				view.reset();
				view.setTag(null);
				this.slots.views[2] = this.slots.views[0];
				this.slots.views[1].reset();
				this.slots.views[0] = view;
			} else if (page == this.currentPage + 2) {
				++this.slots.currentIndex;
				
				Integer tag1 = (Integer)this.slots.views[2].getTag();
				
				if (tag1 != null && tag1 == 1)
					this.slots.views[1].setTag(2);
				else {
					this.slots.views[1].setTag(null);
					
					if (tag1 == null || tag1 != 2)
						++this.slots.currentIndex;
				}
				
				BukaSubViewInSwitcher view = this.slots.views[0];
				view.reset();
				view.setTag(null);
				this.slots.views[0] = this.slots.views[2];
				this.slots.views[1].reset();
				this.slots.views[2] = view;
			} else {
				this.slots.views[0].reset();
				this.slots.views[0].setTag(null);
				this.slots.views[1].reset();
				this.slots.views[1].setTag(null);
				this.slots.views[2].reset();
				this.slots.views[2].setTag(null);
				this.slots.currentIndex = currentIndex;
			}
			
			this.jumped = Math.abs(page - this.currentPage) > 1;
			
			// After a reset (currentPage 2147483646) or a move ahead, forward is true, and a move
			// back makes it false; slideWindow uses it to pick which neighbour to preload.
			this.forward = (this.currentPage != 2147483646 && page <= this.currentPage)?
				(page < this.currentPage? false : this.forward) : true;
			this.currentPage = page;
			// Slots emptied above get their page numbers before the listener is told the new
			// source index.
			this.slots.refreshContent();
			
			if (this.listener != null)
				this.listener.onPageSelected(this.slots.currentIndex);
		}
	}

	/**
	 * When toAdapterPosition gives -1 for index, all slots are cleared and the mapping restarts
	 * with index in the middle at position 1073741824. moveToPage then takes its reset branch,
	 * because that position is neither one nor two away from 2147483646.
	 */
	@Override
	public final void setCurrent(int index) {
		int adapterPosition = toAdapterPosition(index);
		
		if (adapterPosition < 0) {
			BukaSubViewInSwitcher[] arrays = this.slots.views;
			
			for (BukaSubViewInSwitcher view : arrays) {
				view.setTag(null);
				view.reset();
			}
			
			this.slots.currentIndex = 2147483646;
			this.currentPage = 2147483646;
			moveToPage(1073741824, index);
			super.setCurrentPosition(1073741824);
		} else {
			moveToPage(adapterPosition, index);
			super.setCurrentPosition(adapterPosition);
		}
		
		this.slots.slideWindow();
	}
	
	/**
	 * Only forward turns move the window here, to the pager's currentPosition; 2147483646 is
	 * passed as the index, which moveToPage reads only in its reset branch.
	 */
	@Override
	protected final void advanceCursor(boolean next) {
		if (next) {
			moveToPage(this.currentPosition, 2147483646);
			this.slots.slideWindow();
		}
	}
	
	/**
	 * The slot loader must exist before the provider is set and the adapter is built, because
	 * getView reaches the slots through toPageIndex.
	 */
	@Override
	public final void setPageProvider(PageSource provider) {
		this.slots = new PageBitmapLoader(this);
		this.slots.init(this.getContext());
		super.setPageProvider(provider);
		update(new ImagePagerAdapter(this));
	}

	/**
	 * Converts a source index to an adapter position relative to the middle slot, or -1 when no
	 * window is set. Example: currentIndex 5, currentPage 100, middle tag 2. Position 99 holds the
	 * first half of page 5, so index 4 maps to 98 and index 3 to 97.
	 */
	@Override
	public final int toAdapterPosition(int index) {
		int result = -1;
		int currentIndex = this.slots.currentIndex;
		
		if (currentIndex != 2147483646) {
			if (index == currentIndex)
				result = this.currentPage;
			else if (index == currentIndex - 1) {
				Integer tag = (Integer)this.slots.views[1].getTag();
				result = (tag != null && tag == 2)? this.currentPage - 2 : this.currentPage - 1;
			} else if (index < currentIndex - 1) {
				Integer tag = (Integer)this.slots.views[1].getTag();
				
				if (tag != null && tag == 2)
					result = this.currentPage - currentIndex + index - 1;
				else {
					tag = (Integer)this.slots.views[0].getTag();
					// With a whole page in the middle, a second half in the previous slot means
					// that page spans two positions, which pushes earlier pages back one more.
					result = this.currentPage - currentIndex + index - ((tag != null && tag == 2)? 1 : 0);
				}
			} else if (index == currentIndex + 1) {
				Integer tag = (Integer)this.slots.views[1].getTag();
				// Tag 1 in the middle means the next position is the second half of the same page,
				// so the next index lies two positions ahead.
				result = (tag != null && tag == 1)? this.currentPage + 2 : this.currentPage + 1;
			} else if (index > currentIndex + 1) {
				Integer tag = (Integer)this.slots.views[1].getTag();
				
				if (tag != null && tag == 1)
					result = this.currentPage + index - currentIndex + 1;
				else {
					tag = (Integer)this.slots.views[2].getTag();
					result = this.currentPage + index - currentIndex + ((tag != null && tag == 1)? 1 : 0);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * The inverse of toAdapterPosition. The middle position, or the case where no window is set,
	 * yields slots.currentIndex unchanged. Example: currentPage 100, currentIndex 5, middle tag 2:
	 * position 99 gives 5 and position 98 gives 4.
	 */
	@Override
	public final int toPageIndex(int page) {
		int result = 2147483646;
		int currentIndex = this.slots.currentIndex;
		
		if (currentIndex != 2147483646 && page != this.currentPage) {
			if (page == this.currentPage - 1) {
				Integer tag = (Integer)this.slots.views[1].getTag();
				result = currentIndex - ((tag != null && tag == 2)? 0 : 1);
			} else if (page < this.currentPage - 1) {
				Integer tag = (Integer)this.slots.views[1].getTag();
				
				if (tag != null && tag == 2)
					result = currentIndex - this.currentPage + page + 1;
				else {
					tag = (Integer)this.slots.views[0].getTag();
					result = currentIndex - this.currentPage + page + ((tag != null && tag == 2)? 1 : 0);
				}
			} else if (page == this.currentPage + 1) {
				Integer tag = (Integer)this.slots.views[1].getTag();
				result = currentIndex + ((tag != null && tag == 1)? 0 : 1);
			} else if (page > this.currentPage + 1) {
				Integer tag = (Integer)this.slots.views[1].getTag();
				
				if (tag != null && tag == 1)
					result = currentIndex - this.currentPage + page - 1;
				else {
					tag = (Integer)this.slots.views[2].getTag();
					result = currentIndex - this.currentPage + page - ((tag != null && tag == 1)? 1 : 0);
				}
			}
		} else
			result = currentIndex;
		
		return result;
	}
	
	/**
	 * Only the three positions around currentPage have views; any other position gives null.
	 */
	public final View getViewAt(int adapterPosition) {
		View v = null;
		
		if (adapterPosition == this.currentPage)
			v = this.slots.views[1];
		else if (adapterPosition == this.currentPage - 1)
			v = this.slots.views[0];
		else if (adapterPosition == this.currentPage + 1)
			v = this.slots.views[2];
		
		return v;
	}
}
