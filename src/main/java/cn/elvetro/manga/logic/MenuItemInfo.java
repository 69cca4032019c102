package cn.elvetro.manga.logic;

/**
 * One row of a popup menu: the command id handed back when it is chosen, its text and its icon.
 */
public final class MenuItemInfo {
	public int id;
	public int textRes;
	public int iconRes;

	public MenuItemInfo(int id, int textRes, int iconRes) {
		this.id = id;
		this.textRes = textRes;
		this.iconRes = iconRes;
	}
}
