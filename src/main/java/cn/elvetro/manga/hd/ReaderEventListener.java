/*
 * Acts only on the first two reader events. The first is stored in totalJumpPages and totalChars,
 * and if the first and second event codes are both 2, a bad-page message is posted to the UI
 * thread. Later events only raise the counter.
 */
package cn.elvetro.manga.hd;

import cn.elvetro.manga.cache.ReaderConfig;

final class ReaderEventListener implements ReaderConfig
{
	final ActivityBukaReader reader;

	ReaderEventListener(ActivityBukaReader reader)
	{
		this.reader = reader;
	}

	@Override
	public final void onEvent(int event, long value)
	{
		ActivityBukaReader r = reader;
		++r.totalLoadPages;
		if (r.totalLoadPages == 1)
		{
			r.totalJumpPages = event;
			r.totalChars = value;
			return;
		}
		if (r.totalLoadPages == 2)
		{
			if (r.totalJumpPages == 2 && event == 2)
				r.runOnUiThread(new ReaderErrorTask(this));
		}
	}
}
