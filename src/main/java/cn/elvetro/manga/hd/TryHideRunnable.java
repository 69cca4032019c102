package cn.elvetro.manga.hd;

/**
 * Fades the loading overlay out once its minimum showing time has passed.
 */
final class TryHideRunnable implements Runnable {
	final ViewBukaReaderLoading view;

	TryHideRunnable(ViewBukaReaderLoading view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.hideWithAnimation();
	}
}
