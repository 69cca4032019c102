package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.Button;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.CategoryItem;
import cn.elvetro.manga.logic.GroupListResponse;
import cn.elvetro.manga.util.CompatAsyncTask;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * Loads the category groups of a ViewCategory: the header groups go two per row above the grid.
 */
final class LoadTask extends CompatAsyncTask {
	final ViewCategory category;

	LoadTask(ViewCategory category) {
		this.category = category;
	}

	@Override
	protected final void onPreExecute() {
		if (category.itemClickListener != null)
			category.itemClickListener.refreshStatus();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return new ApiClient().getMangaGroups();
	}

	@Override
	protected final void onPostExecute(Object result) {
		GroupListResponse response = (GroupListResponse) result;
		if (category.items == null)
			return;
		if (response == null || response.returnCode != 0) {
			if (category.itemClickListener != null)
				category.itemClickListener.showError();
			return;
		}
		category.items.addAll(response.groups);
		category.headerItems.addAll(response.headerGroups);
		// the server's header item size is for a screen of density 2; two items fit in a row
		int width = (DisplayUtils.getScreenWidth(category.getContext()) - 2 * category.horizontalPadding) / 2 - 10;
		category.logoWidth = Math.min(width, DisplayUtils.dipToPx(response.headerItemWidth / 2, category.getContext()));
		category.logoHeight = category.logoWidth * response.headerItemHeight / Math.max(1, response.headerItemWidth);
		ViewCategory.buildHeader(category);
		// the stand-in server's logos carry no words: each header button shows its item's name
		for (int i = 0; i < category.headerItems.size(); i++) {
			View button = category.headerContainer.findViewWithTag(Integer.valueOf(i));
			if (button instanceof Button)
				((Button) button).setText(((CategoryItem) category.headerItems.get(i)).name);
		}
		category.setAdapter(category.adapter);
		if (category.itemClickListener != null)
			category.itemClickListener.hideStatus();
	}
}
