package cn.elvetro.manga.hd;

/**
 * Told by a WaterfallView and its content how the user moves through it.
 */
interface ScrollListener {
	/**
	 * Each scroll step; the start and the end of a scroll come through the methods below.
	 */
	default void onScrolled() {
	}

	/**
	 * The distance in pixels left between the bottom of the view and the end of its content.
	 */
	void onScrollRemaining(int remaining);

	void onScrollStart();

	/**
	 * The content has come to rest, after a scroll or a new layout.
	 */
	void onScrollEnd();

	/**
	 * An item of the content was tapped.
	 */
	void onItemSelected(int index);
}
