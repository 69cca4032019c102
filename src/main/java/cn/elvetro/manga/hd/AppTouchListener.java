/*
 * Sends each touch event on the view to the app activity's gesture detector and returns the
 * detector's answer on whether the event is consumed.
 */
package cn.elvetro.manga.hd;

import android.view.MotionEvent;
import android.view.View;

final class AppTouchListener implements View.OnTouchListener
{
	final ActivityApp app;

	AppTouchListener(ActivityApp app)
	{
		this.app = app;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		return app.gestureDetector.onTouchEvent(event);
	}
}
