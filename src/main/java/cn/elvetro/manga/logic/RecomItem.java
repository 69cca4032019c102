package cn.elvetro.manga.logic;

/**
 * One entry of a recommendation panel; ctrlType and ctrlParam say what a tap opens (see
 * LinkAction).
 */
public final class RecomItem {
	final PanelResult owner;
	public int itemId;
	public int itemType;
	public int ctrlType;
	public int width;
	public int height;
	public String ctrlParam;
	public String title;
	public String text;
	public String logoUrl;
	public int supportSort;

	public RecomItem(PanelResult owner) {
		this.owner = owner;
	}
}
