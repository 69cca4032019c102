package cn.elvetro.manga.hd;

/**
 * Taps on the reading history list (ViewHistoryList), by manga id.
 */
interface HistoryListener {
	void onHistoryClick(int id);

	void onHistoryLongClick(int id);
}
