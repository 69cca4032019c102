/*
 * Self-repeating handler task that flips the activity's blink flag, paints the blink view green or
 * red, and re-posts itself every 100 ms until it is removed from the handler.
 */
package cn.elvetro.manga.hd;

final class InfoBlinkTask implements Runnable
{
	final ActivityBukaInfo2 activity;

	InfoBlinkTask(ActivityBukaInfo2 info)
	{
		activity = info;
	}

	@Override
	public final void run()
	{
		activity.blinkOn = !activity.blinkOn;
		activity.blinkView.setBackgroundColor(activity.blinkOn ? 0xff00ff00 : 0xffff0000);
		activity.handler.postDelayed(this, 100L);
	}
}
