package cn.elvetro.manga.hd;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on the app page's full-size preview: a sideways fling turns to the next or previous
 * picture, a tap closes the preview.
 */
final class GestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
	final ActivityApp activity;

	GestureListenerImpl(ActivityApp activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		activity.hidePreview();
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int next = activity.currentPage + (velocityX < 0 ? 1 : -1);
		if (Math.abs(velocityX) > Math.abs(velocityY) && activity.pageUrls != null && next >= 0
				&& next < activity.pageUrls.length)
			activity.onDownloadPreViewBitmap(next);
		return true;
	}
}
