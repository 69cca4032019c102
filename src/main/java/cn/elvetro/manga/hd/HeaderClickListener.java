package cn.elvetro.manga.hd;

import android.view.View;

import cn.elvetro.manga.logic.CategoryItem;

/**
 * A header item's button (tagged with its index in headerItems) hands the item to the owner.
 */
final class HeaderClickListener implements View.OnClickListener {
	final ViewCategory category;

	HeaderClickListener(ViewCategory category) {
		this.category = category;
	}

	@Override
	public final void onClick(View v) {
		int index = ((Integer) v.getTag()).intValue();
		if (category.itemClickListener != null && index < category.headerItems.size()) {
			CategoryItem item = (CategoryItem) category.headerItems.get(index);
			category.itemClickListener.onFunctionClick(item.function, item.name, item.param, item.groupId);
		}
	}
}
