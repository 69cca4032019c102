/*
 * Lists ActivityLocalManga's items, each a File, as one text row showing the file's name, and
 * reuses recycled rows.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

/**
 * ActivityLocalManga's list: one row per manga folder or archive, with its name.
 */
final class MangaAdapter extends BaseAdapter {
	final ActivityLocalManga activity;

	MangaAdapter(ActivityLocalManga activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which the cast below relies on.
			// Passing parent with false gives the row proper layout params without attaching it.
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(((File) getItem(position)).getName());
		return convertView;
	}
}
