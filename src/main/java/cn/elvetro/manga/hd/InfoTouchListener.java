/*
 * Counts finger-down touches on the info screen: the second touch sets one message, and the third
 * sets another and starts the blink task. The count stops rising once it passes 3, so the blink
 * starts only once. Returning false leaves each touch for the view to handle as well.
 */
package cn.elvetro.manga.hd;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class InfoTouchListener implements View.OnTouchListener
{

	final ActivityBukaInfo2 info;
	final TextView view;

	InfoTouchListener(ActivityBukaInfo2 info, TextView view)
	{
		this.info = info;
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e)
	{
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			if (info.tapCount <= 3)
			{
				info.tapCount++;
				if (info.tapCount == 2)
				{
					view.setText("干什么点人家两下!!");
				}
				if (info.tapCount == 3)
				{
					view.setText("闪瞎你~~");
					info.handler.postDelayed(info.blinkTask, 100L);
				}
			}
		}
		return false;
	}
}
