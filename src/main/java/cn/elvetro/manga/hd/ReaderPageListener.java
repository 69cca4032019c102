package cn.elvetro.manga.hd;

/**
 * What the online reader hears from its reader view and the after-reading recommendation.
 */
public interface ReaderPageListener {
	/**
	 * The shown page changed: page and clip index in the chapter, the chapter's page count and the
	 * chapter id.
	 */
	void onPageChanged(int read, int jump, int lastPage, int header);

	/**
	 * A single tap at view coordinates; returns whether it was used.
	 */
	boolean onTap(int x, int y);

	void onPageTurned();

	/**
	 * 0 when the reader reached the end of what can be read, 1 when more follows.
	 */
	void onRecommendState(int progress);

	void onLoadingFinished();

	/**
	 * Load status of the current page: 0 loaded, 1 failed, 2 no such page.
	 */
	void onPageLoaded(int err);

	void onRecommendLoaded();
}
