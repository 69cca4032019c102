package cn.elvetro.manga.hd;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on the online reader view. Only a confirmed single tap is taken; every other gesture is
 * left to the renderer below.
 */
final class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ViewBukaReader view;

	ReaderGestureListener(ViewBukaReader view) {
		this.view = view;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return view.readerListener != null && view.readerListener.onTap((int) e.getX(), (int) e.getY());
	}
}
