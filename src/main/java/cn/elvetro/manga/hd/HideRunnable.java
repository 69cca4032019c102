package cn.elvetro.manga.hd;

/**
 * Resets the loading overlay once its fade-out is over.
 */
final class HideRunnable implements Runnable {
	final ViewBukaReaderLoading view;

	HideRunnable(ViewBukaReaderLoading view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.reset();
	}
}
