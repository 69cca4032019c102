/*
 * Inflates the category layout and wires the status box to this fragment for retries and the
 * category grid to it for clicks and load state, then starts the first load. The grid reports
 * progress through hideStatus, refreshStatus and showError, which drive the status box, and a
 * retry from the box calls refresh to load again. A click becomes a ChapterInfo handed to the
 * hosting activity, which must implement OnCategoryListener or the cast fails.
 */
package cn.elvetro.manga.hd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvetro.manga.logic.CategoryItem;
import cn.elvetro.manga.logic.ChapterInfo;

/**
 * The categories of ActivitySearch2's page, with their load state; a picked entry goes to the
 * hosting activity (an OnCategoryListener).
 */
public class SearchFragment extends Fragment implements SearchCallback, Refreshable {
	private ViewDownloadStatusBox statusBox;
	private ViewCategory categoryView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, container, false);
		statusBox = (ViewDownloadStatusBox) view.findViewById(R.id.category_status);
		statusBox.setListener(this);
		statusBox.initViews();
		categoryView = (ViewCategory) view.findViewById(R.id.category_grid);
		categoryView.init();
		categoryView.setItemClickListener(this);
		categoryView.load();
		return view;
	}

	@Override
	public void onDestroyView() {
		// The grid is released and the box's listener cleared before the views go, so the status
		// box no longer calls back into this fragment afterwards.
		categoryView.release();
		statusBox.setListener(null);
		super.onDestroyView();
	}

	@Override
	public final void refresh() {
		categoryView.load();
	}

	@Override
	public final void onFunctionClick(int type, String title, String param, int clickItem) {
		// Header function clicks are handled exactly like category clicks.
		onCategoryClick(type, title, param, clickItem);
	}

	@Override
	public final void onCategoryClick(int functionId, String functionName, String funcParam, int clickItem) {
		// ChapterInfo's fields carry category data here: index holds the function id, title the
		// name, coverUrl the parameter, and below, url the item's logo and pageCount its
		// supportSort value.
		ChapterInfo info = new ChapterInfo();
		info.index = functionId;
		info.title = functionName;
		info.coverUrl = funcParam;
		CategoryItem item = categoryView.findItem(clickItem);
		// When no item matches clickItem, url and pageCount are left as this method found them.
		if (item != null) {
			info.url = item.logo;
			info.pageCount = item.supportSort;
		}
		((OnCategoryListener) getActivity()).onCategorySelected(info);
	}

	@Override
	public final void hideStatus() {
		statusBox.setVisibility(View.GONE);
	}

	@Override
	public final void refreshStatus() {
		statusBox.showLoading();
	}

	@Override
	public final void showError() {
		statusBox.showMessage(R.string.load_error_json_title, R.string.load_error_html_desc);
	}
}
