package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class GridItemHolder2 {

	final HDViewUserMangaGrid grid;
	ImageView cover;
	TextView title;
	TextView status;
	TextView lastRead;
	TextView newBadge;
	View divider;
	
	GridItemHolder2(HDViewUserMangaGrid g){
		grid = g;
	}
}
