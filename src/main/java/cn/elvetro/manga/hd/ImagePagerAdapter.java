/*
 * Supplies the pager's views: each adapter position is turned into a source page index by
 * ImagePagerController and answered with an edge view or a slot view.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.view.ViewGroup;

final class ImagePagerAdapter extends PagerViewAdapter {
	private final ImagePagerController pager;
	
	ImagePagerAdapter(ImagePagerController pager) {
		super(pager);
		this.pager = pager;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int pageIndex = pager.toPageIndex(position);
		
		// Only indexes from minPage-1 to maxPage+1 get a view; anything farther returns null.
		if (pageIndex >= pager.minPage - 1 && pageIndex <= pager.maxPage + 1) {
			if (pageIndex == pager.minPage - 1 && pager.leftView != null)
				v = pager.leftView;
			else if (pageIndex == pager.maxPage + 1 && pager.rightView != null)
				v = pager.rightView;
			else
				v = pager.getViewAt(position);
		}
		
		return v;
	}
}
