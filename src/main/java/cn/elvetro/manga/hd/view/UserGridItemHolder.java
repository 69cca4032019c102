/*
 * Holds the cover, the text views and the divider of one HDViewUserMangaGrid cell, along with a
 * link to that grid.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class UserGridItemHolder {

	final HDViewUserMangaGrid grid;
	ImageView cover;
	TextView title;
	TextView status;
	TextView lastRead;
	TextView newBadge;
	View divider;
	
	UserGridItemHolder(HDViewUserMangaGrid g){
		grid = g;
	}
}
