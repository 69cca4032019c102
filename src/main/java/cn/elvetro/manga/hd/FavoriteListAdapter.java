/*
 * Adapts ViewFavoriteList's items to list rows and reuses a recycled row when one is given. Covers
 * come from the list's cache through CoverCell, keyed by manga id.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the bookshelf list: cover, name, the line under it and a mark for new chapters.
 */
final class FavoriteListAdapter extends BaseAdapter {
	final ViewFavoriteList list;
	final Context context;

	FavoriteListAdapter(ViewFavoriteList list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return list.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// An out-of-range position gives null instead of throwing, unlike getView, which reads the
		// list directly.
		return position >= 0 && position < list.items.size() ? list.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// The position is the row id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.listfavorite, null);
		FavoriteItem item = (FavoriteItem) list.items.get(position);
		ImageView logo = (ImageView) view.findViewById(R.id.item_logo);
		// FavoriteUpdater finds this row's image through this tag when the cover arrives, for
		// example favlogo42 for id 42. A recycled row is retagged, so a late cover for its old id
		// no longer reaches it.
		logo.setTag(String.format("favlogo%d", item.id));
		CoverCell.show(logo, list.cache, item.id, item.cover, true);
		((TextView) view.findViewById(R.id.item_name)).setText(item.name);
		((TextView) view.findViewById(R.id.item_detail)).setText(item.title);
		view.findViewById(R.id.item_new).setVisibility(item.upFlag ? View.VISIBLE : View.GONE);
		return view;
	}
}
