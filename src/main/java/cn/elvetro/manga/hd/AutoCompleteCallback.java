package cn.elvetro.manga.hd;

/**
 * Owner of a ViewSearchAutoComplete: told when the suggestion list shows and hides, and handed
 * the suggestion the user picked.
 */
public interface AutoCompleteCallback {
	void setQuery(String text);

	void onShow();

	void onHide();
}
