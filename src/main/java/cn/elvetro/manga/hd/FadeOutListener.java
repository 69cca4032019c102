/*
 * Once the animation ends, hides the view it was built with as GONE, so it takes no layout space.
 * Start and repeat do nothing.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the loading overlay when its fade-out ends.
 */
final class FadeOutListener implements Animation.AnimationListener {
	final View view;

	FadeOutListener(View view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}
}
