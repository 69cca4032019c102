package cn.elvetro.manga.hd;

/**
 * What ViewDetailGrid asks of its screen: the download state of a chapter, selection counts and
 * sizes, a changed height, and the chapter tapped outside select mode.
 */
public interface DetailGridStatsListener {
	int getTaskState(int chapterId);

	void onSelectionChanged(int count, int totalSize);

	void onSelectionStateChanged(int count, int selectableCount, int totalSize);

	void onGridSizeChanged();

	void onChapterSelected(int chapterId);
}
