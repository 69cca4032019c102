/*
 * Binds the reading history list's rows from ViewHistoryList's items, reusing a recycled row when
 * the list offers one and inflating the favorite list layout otherwise. Each row's cover comes
 * from the list's cache through CoverCell.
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
 * Rows of the reading history list: cover, name and the chapter read.
 */
final class HistoryAdapter extends BaseAdapter {
	final ViewHistoryList list;
	final Context context;

	HistoryAdapter(ViewHistoryList list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return list.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// A position outside the items, such as -1 or the item count, gives null instead of
		// throwing.
		return position >= 0 && position < list.items.size() ? list.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.listfavorite, null);
		HistoryItem item = (HistoryItem) list.items.get(position);
		ImageView logo = (ImageView) view.findViewById(R.id.item_logo);
		// The tag is reset on every bind, so a recycled row never keeps the id of the manga it
		// showed before; id 42 gives hislogotag42.
		logo.setTag(String.format("hislogotag%d", item.id));
		CoverCell.show(logo, list.cache, item.id, item.logoUrl, true);
		((TextView) view.findViewById(R.id.item_name)).setText(item.title);
		((TextView) view.findViewById(R.id.item_detail)).setText(item.detail);
		// The layout is shared with another list, so the item_new mark is hidden on each bind,
		// which also clears it from recycled rows.
		view.findViewById(R.id.item_new).setVisibility(View.GONE);
		return view;
	}
}
