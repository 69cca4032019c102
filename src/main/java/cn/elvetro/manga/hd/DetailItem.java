/*
 * Holds one titled group on the detail screen with a checked flag, a summary and a list of items.
 */
package cn.elvetro.manga.hd;

import java.util.ArrayList;

final class DetailItem {
	final ActivityDetail activity;
	
	public boolean checked;
	public String title;
	public String summary;
	
	public ArrayList items;
	
	public DetailItem(ActivityDetail activity, String title) {
		this.activity = activity;
		
		this.checked = false;
		// Title is first set to empty and then overwritten by the argument, so a null argument
		// leaves it null.
		this.title = "";
		this.summary = "";
		this.items = new ArrayList();
		
		this.title = title;
	}
}
