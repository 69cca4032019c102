/*
 * Binds the recommendation panel's shared items list to grid cells. A convertView is reused when
 * one is given, and a cell is inflated otherwise. Each cover is then loaded through CoverCell with
 * the panel's image cache.
 */
package cn.elvetro.manga.hd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.logic.MangaInfo;

/**
 * Cells of a ViewSearchRecom: a manga's cover (tagged "recomlogo" and its position, for the
 * loader's callback) over its name.
 */
final class RecomAdapter extends BaseAdapter {
	final ViewSearchRecom panel;

	RecomAdapter(ViewSearchRecom panel, byte unused) {
		this.panel = panel;
	}

	@Override
	public final int getCount() {
		return panel.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return panel.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_category, parent, false);
		// Every entry in the panel's list is cast to MangaInfo, so the list may hold only that
		// type.
		MangaInfo manga = (MangaInfo) panel.items.get(position);
		((TextView) view.findViewById(R.id.caption)).setText(manga.name);
		ImageView logo = (ImageView) view.findViewById(R.id.image);
		// The tag is set again on every bind, so a recycled ImageView always carries its current
		// position rather than the one it was first bound at; for example, position 3 gives
		// "recomlogo3".
		logo.setTag(String.format("recomlogo%d", Integer.valueOf(position)));
		CoverCell.show(logo, panel.imageCache, position, manga.logoUrl, true);
		return view;
	}
}
