package cn.elvetro.manga.hd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.logic.MangaInfo;

/**
 * Cells of a ViewNetMangaGrid: cover, name and the latest chapter. A cover not yet loaded shows
 * the placeholder and is asked for at once, unless the grid is scrolling (then it comes when the
 * grid stops).
 */
final class GridAdapter extends BaseAdapter {
	final ViewNetMangaGrid grid;

	/**
	 * The byte argument only selects this constructor.
	 */
	GridAdapter(ViewNetMangaGrid grid, byte unused) {
		this.grid = grid;
	}

	@Override
	public final int getCount() {
		return grid.items != null ? grid.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return grid.getItem(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(grid.getContext()).inflate(R.layout.griditemfavorite, null);
		GridItem item = (GridItem) grid.items.get(position);
		int key = ViewNetMangaGrid.makeCacheKey(item.type, item.id);
		ImageView logo = (ImageView) view.findViewById(R.id.item_logo);
		logo.getLayoutParams().height = grid.itemHeight;
		logo.setTag(String.format("logo_%d", key));
		CoverCell.show(logo, grid.imageCache, key, item.logo, !grid.pendingRefresh);
		MangaInfo manga = item.data instanceof MangaInfo ? (MangaInfo) item.data : null;
		((TextView) view.findViewById(R.id.item_name)).setText(manga != null ? manga.name : "");
		((TextView) view.findViewById(R.id.item_detail)).setText(manga != null ? manga.lastUp : "");
		view.findViewById(R.id.item_new).setVisibility(View.GONE);
		return view;
	}
}
