/*
 * Reports a tap on the centered gallery item to the listener and restarts the auto-scroll timer.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.PageItem;

final class GalleryItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final AutoScrollGallery gallery;

	GalleryItemClickListener(AutoScrollGallery autoscrollgallery) {
		super();
		this.gallery = autoscrollgallery;
	}


	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// Stopping and restarting resets the countdown, so the next automatic step comes a full
		// interval after the tap.
		if (gallery.autoScrolling) {
			gallery.stopAutoScroll();
			gallery.startAutoScroll(gallery.interval);
		}
		int j = gallery.getSelectedItemPosition();
		// Taps on visible items other than the selected one are not reported.
		if (gallery.listener != null && i == j) {
			// Maps a virtual position to a real index, for example position 12 with 5 items gives
			// index 2.
			int k = i % gallery.items.size();
			gallery.listener.onItemClicked((PageItem) gallery.items.get(k));
		}

	}
}
