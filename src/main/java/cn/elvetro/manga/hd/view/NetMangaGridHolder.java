/*
 * Caches the child views of one manga grid cell, so that rebinding a recycled cell skips
 * findViewById.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class NetMangaGridHolder {
    ImageView cover;
    TextView name;
    TextView author;
    TextView updateTime;
    RatingBar ratingBar;
    View divider;
	final HDViewNetMangaGrid grid;
	NetMangaGridHolder(HDViewNetMangaGrid viewnetmangagrid) {
		super();
		grid = viewnetmangagrid;
	}

}
