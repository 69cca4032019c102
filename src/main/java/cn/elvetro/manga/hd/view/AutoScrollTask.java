/*
 * Performs one auto-scroll step: it moves the gallery one item to the right and reposts itself
 * after the gallery's interval, forming a chain that stopAutoScroll breaks.
 */
package cn.elvetro.manga.hd.view;

import android.view.KeyEvent;

final class AutoScrollTask implements Runnable {
	final AutoScrollGallery gallery;
	
	AutoScrollTask(AutoScrollGallery autoscrollgallery) {
		super();
		this.gallery = autoscrollgallery;
	}


	@Override
	public final void run() {
		int i = gallery.getSelectedItemPosition();
		// Near Integer.MAX_VALUE, the adapter's count, the step is skipped and nothing is
		// reposted.
		if (i < 0x7ffffffe) {
			gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			gallery.handler.postDelayed(gallery.scrollTask, gallery.interval);
		}

	}
}
