package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.SelectionListener;

/**
 * Menu commands of the online reader: a command id from a menu button, or a page chosen on the
 * menu's seek bar. As a SelectionListener the commands arrive as onIndexChanged and the page as
 * onSelected.
 */
public interface ReaderMenuListener extends SelectionListener {
	void onMenuCommand(int item);

	void onRequestPage(int index);

	@Override
	default void onIndexChanged(int index) {
		onMenuCommand(index);
	}

	@Override
	default void onSelected(int index) {
		onRequestPage(index);
	}
}
