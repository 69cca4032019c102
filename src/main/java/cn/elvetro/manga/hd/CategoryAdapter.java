/*
 * Binds each CategoryItem of a ViewCategory to a grid cell. A cell shows the group's name and its
 * logo, and the logo is loaded through CoverCell with the category's bitmap cache.
 */
package cn.elvetro.manga.hd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.logic.CategoryItem;

/**
 * Cells of a ViewCategory: a group's logo (tagged "gridItemlogo" and its id, for the loader's
 * callback) over its name.
 */
final class CategoryAdapter extends BaseAdapter {
	final ViewCategory category;

	CategoryAdapter(ViewCategory category) {
		this.category = category;
	}

	@Override
	public final int getCount() {
		return category.items == null ? 0 : category.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return category.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled cell is reused as it is, but its child views are looked up again on every
		// bind.
		if (view == null)
			view = LayoutInflater.from(category.getContext()).inflate(R.layout.hd_item_category, parent, false);
		CategoryItem item = (CategoryItem) category.items.get(position);
		TextView name = (TextView) view.findViewById(R.id.caption);
		// A locked item shows its lockedName unless that name is empty; an unlocked item (locked
		// 0) always shows its name.
		name.setText(item.locked != 0 && item.lockedName.length() > 0 ? item.lockedName : item.name);
		ImageView logo = (ImageView) view.findViewById(R.id.image);
		// For example, groupId 12 gives the tag "gridItemlogo12".
		logo.setTag(String.format("gridItemlogo%d", item.groupId));
		CoverCell.show(logo, category.bitmapCache, item.groupId, item.logo, true);
		return view;
	}
}
