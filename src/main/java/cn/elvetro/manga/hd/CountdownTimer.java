package cn.elvetro.manga.hd;

import android.os.CountDownTimer;
import android.widget.Toast;

import cn.elvetro.manga.logic.ShakeStore;

/**
 * The time the user has to install the downloaded app: once it is over, an installed app unlocks
 * shaking (state 2), else the shake screen starts over.
 */
final class CountdownTimer extends CountDownTimer {
	final ActivityShake2 activity;

	CountdownTimer(ActivityShake2 activity, long millis) {
		super(millis, 1000);
		this.activity = activity;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}

	@Override
	public final void onFinish() {
		if (activity.isFinishing() || activity.shakeState != 1)
			return;
		if (activity.isPackageInstalled(ShakeStore.getInstance().getPackageName())) {
			activity.shakeState = 2;
			ShakeStore.getInstance().setState(activity, 2);
			activity.updateViewsForState();
		} else {
			activity.resetShake();
			activity.updateViewsForState();
			Toast.makeText(activity, R.string.shake_try_again_hint, Toast.LENGTH_SHORT).show();
		}
	}
}
