package cn.elvetro.manga.hd;

import android.view.View;
import android.view.animation.Animation;

/**
 * Marks the first-loading view as fading while its fade-out runs and hides it at the end.
 */
final class FadeOutAnimationListener implements Animation.AnimationListener {
	final ViewFirstLoading view;

	FadeOutAnimationListener(ViewFirstLoading view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		view.fadingOut = true;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.stopTimer();
		view.setVisibility(View.GONE);
		view.fadingOut = false;
	}
}
