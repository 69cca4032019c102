package cn.elvetro.manga.hd;

/**
 * A list screen that loads its entries again on request, e.g. from the status box's retry
 * button (a Refreshable under the name refreshList).
 */
interface ListLoadCallback extends Refreshable {
	void refreshList();

	@Override
	default void refresh() {
		refreshList();
	}
}
