package cn.elvetro.manga.hd;

/**
 * Taps on the reading history grid (ViewHistoryGrid), by manga id.
 */
interface HistoryItemListener {
	void onHistoryItemClick(int id);

	void onHistoryItemLongClick(int id);
}
