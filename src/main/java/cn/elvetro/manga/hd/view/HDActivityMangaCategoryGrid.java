/*
 * Shows a network manga grid filtered by category tabs. The chosen category id is kept in
 * AppPreferences' cached value, restored in onCreate and saved whenever the tab changes, and each
 * change reloads the grid. getItemAt fetches one page through ApiClient and converts it into a
 * MangaListResponse. It also stores the server's category list and selected id, from which
 * onLoadFinish rebuilds the tab bar after the first page.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.elvetro.common.widget.TabChangeListener;
import cn.elvetro.common.widget.ViewSwitchPagerTabbar;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.CodeMessage;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.MangaListResponse;
import cn.elvetro.manga.logic.RequestData_Search;

public class HDActivityMangaCategoryGrid extends HDActivityNetMangaGrid implements View.OnClickListener, TabChangeListener, GridLoadListener {
	// 分类标签
	private CodeMessage[] categoryTabs;
	// 选中分类
	private int selectedCategoryId = 0;
	// 按钮
	private Button backButton;
	// Tabbar
	private ViewSwitchPagerTabbar tabBar;
	// 显示排序项
	private int sortSupported;
	// 当前页码(0-based)
	private int currentPageIndex;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relativelayout_back:
			finish();
			break;
		}
	}

	@Override
	public final void onTabChanged(int oldIndex, int newIndex) {
		// Ignores out-of-range indexes, a negative oldIndex and re-selection of the same tab.
		// Reloads only when the tab's code differs from the current category.
		if (categoryTabs != null && oldIndex >= 0 && newIndex < categoryTabs.length && oldIndex != newIndex) {
			int categoryId = categoryTabs[newIndex].code;
			if (selectedCategoryId != categoryId) {
				selectedCategoryId = categoryId;

				AppPreferences app = AppPreferences.getInstance();
				app.setCachedValue(selectedCategoryId);
				reloadGrid();
			}
		}
	}

	@Override
	public final void onMangaSelected(MangaInfo manga) {
		if (manga != null) {
			// Detail页
			Intent intent = new Intent();
			intent.setClass(this, HDActivityMangaDetail.class);
			intent.putExtra("mid", manga.mangaId);
			intent.putExtra("mname", manga.name);
			intent.putExtra("author", manga.author);
			intent.putExtra("cover", manga.logoUrl);
			intent.putExtra("rate", manga.rate);
			intent.putExtra("finished", manga.finished == 1);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 0 and is sent unchanged with every page request.
		sortSupported = getIntent().getIntExtra("supportsort", 0);
		// 分类菜单布局
		LinearLayout layout = getContentLayout();
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without attaching, then inserted at index 0 so that the tab bar sits above the
		// grid.
		View view = inflater.inflate(R.layout.view_categorytabbar, layout, false);
		layout.addView(view, 0);
		// 控件绑定
		backButton = (Button) findViewById(R.id.relativelayout_back);
		backButton.setText(title);
		backButton.setOnClickListener(this);

		tabBar = (ViewSwitchPagerTabbar) findViewById(R.id.view_pagertabbar);
		tabBar.setOnTabSelectListener(this);
		grid.setLoadCallback(this);
		AppPreferences app = AppPreferences.getInstance();
		selectedCategoryId = app.getCachedValue();

		reloadGrid();
	}

	@Override
	public final Object getItemAt(int position) {
		currentPageIndex = position;
		RequestData_Search data = new ApiClient().getGroupItems(func, param, position, sortSupported, selectedCategoryId);

		MangaListResponse response = null;
		if (data != null) {
			if (data.sortOptions != null) {
				categoryTabs = data.sortOptions;
			}
			
			selectedCategoryId = data.selectedSort;
			response = new MangaListResponse();
			response.returnCode = data.returnCode;
			response.message = data.message;
			response.hasNext = data.hasNext;
			response.mangaInfos = data.items;
		}
		return response;
	}

	@Override
	public final void onLoadStart() {
	}

	@Override
	public final void onLoadEnd() {
	}

	@Override
	public final void onLoadFinish() {
		// Rebuilt only after page 0, so loading later pages keeps the tab bar as it is; the tab
		// whose code matches the selected id becomes current.
		if (currentPageIndex == 0 && categoryTabs != null && categoryTabs.length > 0) {
			tabBar.clearTabs();
			tabBar.setTabCount(categoryTabs.length);
			for (int i = 0; i < categoryTabs.length; i++) {
				tabBar.addTab(categoryTabs[i].message);

				if (categoryTabs[i].code == selectedCategoryId) {
					tabBar.setCurrentTab(i);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tabBar.reset();
	}
}
