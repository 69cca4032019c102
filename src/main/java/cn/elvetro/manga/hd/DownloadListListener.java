package cn.elvetro.manga.hd;

/**
 * What the chapter rows of ViewDownloadList report to the screen that shows them.
 */
public interface DownloadListListener {
	/** The number of chapters ticked for deletion changed. */
	void onCountChanged(int itemCount);

	/** A chapter row was tapped: its id and state, the chapter's title and the manga's name. */
	void onDownloadRequested(int chapterId, int state, String desc, String chapterTitle);

	/** A chapter's box was ticked: download that chapter (by its id). */
	void onItemAction(int index);

	/** A chapter's box was cleared: stop downloading that chapter. */
	void onItemFinished(int itemId);
}
