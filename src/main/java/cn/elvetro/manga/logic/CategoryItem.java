package cn.elvetro.manga.logic;

/**
 * One category group of a GroupListResponse: function and param select its manga list, and a
 * locked group shows lockedName.
 */
public final class CategoryItem {
	final GroupListResponse owner;
	public int groupId;
	public int function;
	public String name;
	public String param;
	public String logo;
	public int locked;
	public String lockedName;
	public int supportSort;

	public CategoryItem(GroupListResponse owner) {
		this.owner = owner;
	}
}
