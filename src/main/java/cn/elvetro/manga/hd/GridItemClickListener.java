package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a cell of a ViewNetMangaGrid goes to its listener with the cell's manga.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final ViewNetMangaGrid grid;

	GridItemClickListener(ViewNetMangaGrid grid) {
		this.grid = grid;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		GridItem item = (GridItem) grid.getItem(position);
		if (item != null && grid.listener != null)
			grid.listener.onMangaClick(item);
	}
}
