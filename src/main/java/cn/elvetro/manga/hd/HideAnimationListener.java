package cn.elvetro.manga.hd;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the popup when its hide animation ends, unless it was shown again meanwhile.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	final ViewPop view;

	HideAnimationListener(ViewPop view) {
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
		if (!view.isShowing())
			view.setVisibility(View.GONE);
	}
}
