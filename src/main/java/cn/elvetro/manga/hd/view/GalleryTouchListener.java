/*
 * Restarts the auto-scroll countdown on every touch, so the gallery does not advance while the
 * user is handling it.
 */
package cn.elvetro.manga.hd.view;

import android.view.MotionEvent;
import android.view.View;

final class GalleryTouchListener implements View.OnTouchListener {
	final AutoScrollGallery gallery;
	
	GalleryTouchListener(AutoScrollGallery autoscrollgallery) {
		super();
		this.gallery = autoscrollgallery;
	}


	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (gallery.autoScrolling) {
			gallery.stopAutoScroll();
			gallery.startAutoScroll(gallery.interval);
		}
		// Returning false lets the gallery process the touch normally.
		return false;
	}
}
