/*
 * Stops ActivityShake2's vibrator when run, and does nothing while the activity has no vibrator.
 */
package cn.elvetro.manga.hd;

/**
 * Ends the shake's vibration.
 */
final class ShakeDelayTask implements Runnable {
	final ActivityShake2 activity;

	ShakeDelayTask(ActivityShake2 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.vibrator != null)
			activity.vibrator.cancel();
	}
}
