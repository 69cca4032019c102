package cn.elvetro.manga.hd;

/**
 * Back key in a ViewEditTextEx: onBackPressed tells whether the key goes on to the default
 * handling; if not, a completed press calls dismissSuggestions.
 */
public interface BackKeyListener {
	boolean onBackPressed();

	void dismissSuggestions();
}
