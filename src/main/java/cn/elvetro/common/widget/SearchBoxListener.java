package cn.elvetro.common.widget;

/**
 * Receives the lowercased, non-empty query that a ViewSearchBox submits.
 */
public interface SearchBoxListener {
	void onSearch(String text);
}
