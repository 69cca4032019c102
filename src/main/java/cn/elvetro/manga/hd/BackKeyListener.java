package cn.elvetro.manga.hd;

/**
 * Back key in a ViewEditTextEx: shouldPassBackKey tells whether the key goes on to the default
 * handling; if not, a completed press calls onBackPressed.
 */
public interface BackKeyListener {
	boolean shouldPassBackKey();

	void onBackPressed();
}
