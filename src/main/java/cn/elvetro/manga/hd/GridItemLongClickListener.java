package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a cell of a ViewNetMangaGrid is not taken, so it ends as a tap.
 */
final class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ViewNetMangaGrid grid;

	GridItemLongClickListener(ViewNetMangaGrid grid) {
		this.grid = grid;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		return false;
	}
}
