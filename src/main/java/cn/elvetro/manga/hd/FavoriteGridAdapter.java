package cn.elvetro.manga.hd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cells of the bookshelf grid: cover, name, the line under it and a mark for new chapters. A cover
 * not yet loaded shows the placeholder and is asked of the grid's loader.
 */
final class FavoriteGridAdapter extends BaseAdapter {
	final ViewFavoriteGrid grid;
	final Context context;

	FavoriteGridAdapter(ViewFavoriteGrid grid, Context context) {
		this.grid = grid;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return grid.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return position >= 0 && position < grid.items.size() ? grid.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.griditemfavorite, null);
		FavoriteItem item = (FavoriteItem) grid.items.get(position);
		ImageView logo = (ImageView) view.findViewById(R.id.item_logo);
		logo.getLayoutParams().height = grid.itemHeight;
		logo.setTag(String.format("favlogo%d", item.id));
		CoverCell.show(logo, grid.coverLoader, item.id, item.logo, true);
		((TextView) view.findViewById(R.id.item_name)).setText(item.name);
		((TextView) view.findViewById(R.id.item_detail)).setText(item.title);
		view.findViewById(R.id.item_new).setVisibility(item.upFlag ? View.VISIBLE : View.GONE);
		return view;
	}
}
