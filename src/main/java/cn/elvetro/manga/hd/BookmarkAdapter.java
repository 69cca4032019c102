/*
 * Binds each BookmarkPage in activity.items to a recycled row. Each row shows the chapter name and
 * page, and the check box reflects the page's selected flag. The box is visible only while
 * activity.editMode is set.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Rows of the bookmark list: chapter name and page, with a check box shown in edit mode and
 * tagged with the row index.
 */
final class BookmarkAdapter extends BaseAdapter {
	final ActivityBookmark activity;
	private final Context context;

	BookmarkAdapter(ActivityBookmark activity, Context context) {
		this.activity = activity;
		this.context = context;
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
		BookmarkViewHolder holder;
		// The holder is made once per inflated row and kept as the row's tag, so later binds of a
		// recycled row skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bookmark, parent, false);
			holder = new BookmarkViewHolder(activity);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (BookmarkViewHolder) convertView.getTag();
		}
		BookmarkPage page = (BookmarkPage) getItem(position);
		// A null chapter name shows as empty. The page is shown counting from one, so pageId 0
		// appears as page 1.
		holder.titleView.setText(context.getString(R.string.bookmark_item, page.chapterName == null ? "" : page.chapterName,
				page.pageId + 1));
		holder.checkBox.setTag(Integer.valueOf(position));
		holder.checkBox.setChecked(page.selected);
		// Visibility is set on every bind, so a change of editMode reaches a row only when that
		// row is bound again.
		holder.checkBox.setVisibility(activity.editMode ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
