package cn.elvetro.manga.hd;

/**
 * The buttons of ViewDetailInfo: subscribe (with the state before the tap), read, the three
 * counters (comments, contributions, rating) and the author link.
 */
public interface DetailInfoListener {
	void onSubscribeClick(boolean checked);

	void onDownloadClick();

	void onReaderNumClick();

	void onHotNumClick();

	void onScoreClick();

	void openAuthor(String authorName);
}
