/*
 * Releases the reader's wake lock after five minutes without activity, checking again every 300000
 * ms until then.
 */
package cn.elvetro.manga.hd;

import android.os.SystemClock;

final class ScreenWakeLockTask implements Runnable
{
	final ActivityBukaReader reader;
	public long lastActiveTime;

	ScreenWakeLockTask(ActivityBukaReader reader)
	{
		this.reader = reader;
		lastActiveTime = SystemClock.elapsedRealtime();
	}

	@Override
	public final void run()
	{
		if (reader.wakeLock != null)
		{
			long currentTime = SystemClock.elapsedRealtime();
			boolean locked = false;

			// Keeps checking while under five minutes have passed, or while the clock reads
			// earlier than lastActiveTime. For example, activity at 100 s and a check at 350 s
			// give 250000 ms, so the task re-posts.
			if (lastActiveTime > currentTime
					|| currentTime - lastActiveTime <= 300000L)
				locked = true;

			if (locked)
			{
				reader.timerHandler.postDelayed(this, 300000L);
			}
			else
			{
				if (reader.wakeLock.isHeld())
					reader.wakeLock.release();
			}
		}
	}
}
