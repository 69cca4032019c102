package cn.elvetro.manga.hd;

/**
 * Owner of a ViewSearchAutoComplete: told when the suggestion list opens and closes, and handed
 * the suggestion the user picked.
 */
public interface AutoCompleteCallback {
	void setQuery(String text);

	void onSearchStart();

	void onSearchEnd();
}
