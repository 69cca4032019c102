/*
 * Shows activity.chapters as a plain one-line list, with each entry's string as its text.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * ActivityLocalChapter's list: one row per chapter file or folder, with its name.
 */
final class ChapterAdapter extends BaseAdapter {
	final ActivityLocalChapter activity;

	ChapterAdapter(ActivityLocalChapter activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.chapters.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.chapters.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The platform's simple_list_item_1 layout has a TextView as its root, which is why
			// the recycled view can be cast straight to TextView.
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText((String) getItem(position));
		return convertView;
	}
}
