/*
 * Binds the reading history grid's cells from ViewHistoryGrid's items, sizing each cover to the
 * grid's cellHeight and drawing it from the grid's imageCache through CoverCell. A recycled cell
 * is rebound in full, so nothing from its earlier item stays.
 */
package cn.elvetro.manga.hd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cells of the reading history grid: cover, name and the chapter read. A cover not yet loaded
 * shows the placeholder and is asked of the grid's loader.
 */
final class HistoryGridAdapter extends BaseAdapter {
	final ViewHistoryGrid grid;

	HistoryGridAdapter(ViewHistoryGrid grid) {
		this.grid = grid;
	}

	@Override
	public final int getCount() {
		return grid.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// A position outside the items, such as -1 or the item count, gives null rather than an
		// exception.
		return position >= 0 && position < grid.items.size() ? grid.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(grid.getContext()).inflate(R.layout.griditemfavorite, null);
		HistoryItem item = (HistoryItem) grid.items.get(position);
		ImageView logo = (ImageView) view.findViewById(R.id.item_logo);
		// The height is set on every bind because it comes from the grid, not from the layout, and
		// it is written before the image is shown.
		logo.getLayoutParams().height = grid.cellHeight;
		logo.setTag(String.format("hislogotag%d", item.id));
		CoverCell.show(logo, grid.imageCache, item.id, item.logoUrl, true);
		((TextView) view.findViewById(R.id.item_name)).setText(item.title);
		((TextView) view.findViewById(R.id.item_detail)).setText(item.detail);
		// Hidden on every bind, so a recycled cell never keeps the item_new mark.
		view.findViewById(R.id.item_new).setVisibility(View.GONE);
		return view;
	}
}
