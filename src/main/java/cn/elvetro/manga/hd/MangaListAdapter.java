package cn.elvetro.manga.hd;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of a ViewNetMangaList: cover, name, and the author with the latest chapter. A cover not yet
 * loaded shows the placeholder and is asked of the list's loader.
 */
final class MangaListAdapter extends BaseAdapter {
	final ViewNetMangaList list;

	/**
	 * The byte argument only selects this constructor.
	 */
	MangaListAdapter(ViewNetMangaList list, byte unused) {
		this.list = list;
	}

	@Override
	public final int getCount() {
		return list.items != null ? list.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return position >= 0 && position < getCount() ? list.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(list.getContext()).inflate(R.layout.listfavorite, null);
		MangaItem item = (MangaItem) list.items.get(position);
		int logoId = ViewNetMangaList.makeLogoId(item.source, item.id);
		ImageView logo = (ImageView) view.findViewById(R.id.item_logo);
		logo.setTag(String.format("logo_%d", logoId));
		CoverCell.show(logo, list.imageCache, logoId, item.logo, true);
		((TextView) view.findViewById(R.id.item_name)).setText(item.name);
		((TextView) view.findViewById(R.id.item_detail)).setText(TextUtils.isEmpty(item.author) ? item.lastUp
				: item.author + "  " + item.lastUp);
		view.findViewById(R.id.item_new).setVisibility(View.GONE);
		return view;
	}
}
