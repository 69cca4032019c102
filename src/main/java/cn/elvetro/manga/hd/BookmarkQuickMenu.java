package cn.elvetro.manga.hd;

import android.content.Context;

import cn.elvetro.manga.logic.MenuItemInfo;

/**
 * The reader's bookmark menu (add a bookmark, open the bookmark list), built item by item.
 */
public final class BookmarkQuickMenu extends SharePopupMenu {

	public BookmarkQuickMenu(Context context) {
		super(context);
	}

	public final void addItem(int id, int textRes, int iconRes) {
		addRow(new MenuItemInfo(id, textRes, iconRes));
	}
}
