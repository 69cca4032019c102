package cn.elvetro.manga.hd;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of one panel animation of the reader menu: ids 1 and 3 are show animations, 2 and 4 hide
 * animations. When the last pending animation ends the menu counts as shown or, after hiding,
 * disappears.
 */
final class MenuAnimationListener implements Animation.AnimationListener {
	final ViewReaderMenu menu;
	final int id;

	MenuAnimationListener(ViewReaderMenu menu, int id) {
		this.menu = menu;
		this.id = id;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (menu.pendingAnimations > 0)
			menu.pendingAnimations--;
		if (menu.pendingAnimations == 0) {
			menu.shown = id == 1 || id == 3;
			if (!menu.shown)
				menu.setVisibility(View.GONE);
		}
	}
}
