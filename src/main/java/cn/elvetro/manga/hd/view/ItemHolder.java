/*
 * Caches the cover, title and text views of one user-list row for MangaItemAdapter's getView.
 */
package cn.elvetro.manga.hd.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {
	final HDViewMangaUserList owner;
	
	ItemHolder(HDViewMangaUserList owner) {
		this.owner = owner;
	}
	
	public ImageView cover;
	public TextView title;
	public TextView info;
	public TextView detail;
}
