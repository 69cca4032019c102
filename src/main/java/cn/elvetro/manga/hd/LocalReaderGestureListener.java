package cn.elvetro.manga.hd;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on the local reader's viewer. Only a confirmed single tap is taken, so scrolling, flings
 * and double taps stay with the viewer.
 */
final class LocalReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ActivityLocalReader reader;

	LocalReaderGestureListener(ActivityLocalReader reader) {
		this.reader = reader;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		reader.enablePendingMenu();
		return reader.handleTap((int) e.getX(), (int) e.getY());
	}
}
