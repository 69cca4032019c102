/*
 * Keeps the loaded items in one list that the inner adapter reads directly. loadPage runs
 * createRequest in a CompatAsyncTask, and showItem appends the page and notifies the grid. Only
 * one load runs at a time, guarded by loadTask. onScroll asks for the next page, with the item
 * count as its offset, once the last cell is visible and the server has said more exists. Covers
 * come from a PageLoader and are matched back to their ImageView through a position tag.
 */
package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.PanelResult;
import cn.elvetro.manga.logic.RecomItem;
import cn.elvetro.manga.util.CompatAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the phone version's recommendation panels: a paged grid of recommended items (a panel's
 * head items first), each a cover over its title. Pages come from createRequest, off the UI
 * thread, and go to showItem; a tapped item goes to handleItemClick. Subclasses start the first
 * page with startLoading once they have what their requests need.
 */
public abstract class ActivityRecom extends BukaTranslucentActivity implements Refreshable, PageLoadListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	final List<RecomItem> items = new ArrayList<RecomItem>();
	private ViewDownloadStatusBox statusBox;
	private GridView grid;
	private final PageLoader imageLoader = new PageLoader();
	/**
	 * False until a page arrives, which keeps onScroll from asking for more before then.
	 */
	private boolean hasNext = false;
	private CompatAsyncTask loadTask;

	/**
	 * One page of the panel from offset on. Runs off the UI thread.
	 */
	public abstract PanelResult createRequest(int offset);

	public abstract void handleItemClick(RecomItem item);

	protected int getLayoutId() {
		return R.layout.act_recom;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		statusBox = (ViewDownloadStatusBox) findViewById(R.id.recom_status);
		statusBox.setListener(this);
		statusBox.initViews();
		grid = (GridView) findViewById(R.id.recom_grid);
		grid.setAdapter(new RecomItemAdapter());
		grid.setOnItemClickListener(this);
		grid.setOnScrollListener(this);
		// The loader reports each bitmap back to onPageLoaded.
		imageLoader.init(2, this);
	}

	protected final void startLoading() {
		// Earlier items are cleared so the first page starts at offset 0 with the loading state
		// shown; a load still running is not cancelled, so loadPage then returns without starting
		// one.
		items.clear();
		hasNext = false;
		loadPage(0);
	}

	@Override
	public final void refresh() {
		loadPage(items.size());
	}

	private void loadPage(final int offset) {
		// Ignores the call while a page is loading, so the many scroll events near the end don't
		// start several requests for the same offset.
		if (loadTask != null)
			return;
		// Only the first page shows the loading state; later pages load behind the visible grid.
		if (offset == 0)
			statusBox.showLoading();
		loadTask = new CompatAsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				return createRequest(offset);
			}

			@Override
			protected void onPostExecute(Object result) {
				// Cleared before the page is shown so the next page may be requested; the result
				// is dropped once the activity is finishing.
				loadTask = null;
				if (!isFinishing())
					showItem((PanelResult) result);
			}
		};
		loadTask.executeCompat();
	}

	/**
	 * Adds a loaded page to the grid; a failed first page shows the error with a retry.
	 */
	public void showItem(PanelResult result) {
		// A failed later page leaves the items and hasNext unchanged, so scrolling to the end
		// calls refresh again at the same offset.
		if (result == null || result.returnCode != 0) {
			if (items.isEmpty())
				statusBox.showMessage(R.string.load_error_json_title, R.string.load_error_html_desc);
			return;
		}
		statusBox.setVisibility(View.GONE);
		// Head items go in before the page's items, so they lead the grid.
		if (result.head != null)
			Collections.addAll(items, result.head);
		if (result.items != null)
			Collections.addAll(items, result.items);
		hasNext = result.hasNext;
		((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		handleItemClick(items.get(position));
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 20 items and 6 visible from position 14, 14 + 6 = 20 ≥ 20, so the page
		// from offset 20 loads.
		if (hasNext && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
			refresh();
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onPageLoaded(int position, Bitmap bitmap) {
		// The tag set in getView is the position; a recycled cell has been retagged, so a bitmap
		// for a position scrolled out of view finds no view and is not shown.
		ImageView cover = (ImageView) grid.findViewWithTag(Integer.valueOf(position));
		if (cover != null && bitmap != null)
			cover.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		// Cancels a running page load; onPostExecute also checks isFinishing.
		if (loadTask != null)
			loadTask.cancel(true);
		imageLoader.release();
		super.onDestroy();
	}

	final class RecomItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_category, parent, false);
			RecomItem item = items.get(position);
			((TextView) view.findViewById(R.id.caption)).setText(item.title);
			ImageView cover = (ImageView) view.findViewById(R.id.image);
			// The position tag is how onPageLoaded finds this cell's image.
			cover.setTag(Integer.valueOf(position));
			CoverCell.show(cover, imageLoader, position, item.logoUrl, true);
			return view;
		}
	}
}
