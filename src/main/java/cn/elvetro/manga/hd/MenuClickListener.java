package cn.elvetro.manga.hd;

import android.view.View;

/**
 * Clicks in the reader menu: the title sends command 100 (leave), the quick action button 500
 * (picture quality), an item button its own id. The menu closes after each command.
 */
final class MenuClickListener implements View.OnClickListener {
	final ViewReaderMenu menu;

	MenuClickListener(ViewReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		int command = id == R.id.menu_title ? 100 : id == R.id.menu_quick_action ? 500 : id;
		menu.hideIfShown();
		if (menu.menuListener != null)
			menu.menuListener.onIndexChanged(command);
	}
}
