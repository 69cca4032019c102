package cn.elvetro.manga.hd;

import android.view.View;
import android.view.animation.Animation;

/**
 * The shake prompt slides away at the first shake and stays hidden.
 */
final class ResultAnimationListener implements Animation.AnimationListener {
	final ActivityShake2 activity;

	ResultAnimationListener(ActivityShake2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.resultLayout.setVisibility(View.GONE);
	}
}
