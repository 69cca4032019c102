package cn.elvetro.manga.hd;

import android.content.DialogInterface;

/**
 * Declining ActivityShake's network dialog drops this shake; the next one asks again.
 */
final class QuotaCancelClickListener implements DialogInterface.OnClickListener {
	final ActivityShake activity;

	QuotaCancelClickListener(ActivityShake activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.resetShakeStatus();
	}
}
