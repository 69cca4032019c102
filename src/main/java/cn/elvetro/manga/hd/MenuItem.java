package cn.elvetro.manga.hd;

/**
 * One button of the reader menu: its command id, text and icon.
 */
final class MenuItem {
	final ViewReaderMenu menu;
	final int id;
	int textRes;
	int iconRes;

	MenuItem(ViewReaderMenu menu, int id, int textRes, int iconRes) {
		this.menu = menu;
		this.id = id;
		this.textRes = textRes;
		this.iconRes = iconRes;
	}
}
