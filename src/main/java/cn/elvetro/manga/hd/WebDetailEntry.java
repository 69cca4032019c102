/*
 * Holds one titled entry of the web detail screen, with a subtitle and a list of items that starts
 * empty.
 */
package cn.elvetro.manga.hd;

import java.util.ArrayList;

public final class WebDetailEntry {
	final ActivityDetailWeb activity;
	
	public String title;
	public String subtitle;
	public ArrayList items;

	public WebDetailEntry(ActivityDetailWeb activity, String title) {
		this.activity = activity;
		
		this.title = title;
		this.items = new ArrayList();
	}
}
