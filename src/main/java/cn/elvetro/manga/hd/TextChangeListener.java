package cn.elvetro.manga.hd;

/**
 * Told by ViewEditText when its editor gains or loses focus and when the text is submitted from
 * the keyboard.
 */
interface TextChangeListener {
	void onFocusChanged(boolean hasFocus);

	void onEditDone(String text);
}
