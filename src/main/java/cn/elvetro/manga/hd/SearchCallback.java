package cn.elvetro.manga.hd;

/**
 * Owner of a ViewCategory: told about taps on its header and grid items and about the state of
 * its category load.
 */
public interface SearchCallback {
	void onFunctionClick(int type, String title, String param, int clickItem);

	void onCategoryClick(int functionId, String functionName, String funcParam, int clickItem);

	void hideStatus();

	void refreshStatus();

	void showError();
}
