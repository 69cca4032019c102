package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.OperationStatus;

/**
 * Base of the HD paged network lists. A LoadTask fetches each page through loadData, from the
 * offset loadedCount, and parseResult adds the items to the subclass's adapter. The first page
 * shows the loading box; later pages use the footer row, which is tapped to load more or retry.
 */
public abstract class HDViewNetListBase extends RelativeLayout implements RetryListener, AbsListView.OnScrollListener {
	boolean loading = false;
	HDViewLoadingBox loadingView;
	BaseAdapter listAdapter;
	int loadedCount = 0;
	ListStateListener stateListener;

	/**
	 * True while the footer offers a tap: more pages exist, or the last page failed.
	 */
	boolean retryEnabled = false;
	private int footerState = 2;

	private ListView listView;
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private LoadTask loadTask;

	public HDViewNetListBase(Context context) {
		super(context);
	}

	public HDViewNetListBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HDViewNetListBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs on the worker thread; start is the number of items loaded so far.
	 */
	protected abstract Object loadData(int start);

	/**
	 * Adds the items of one response to the list and returns its status, or null on failure.
	 */
	protected abstract OperationStatus parseResult(Object result);

	public void setupGrid(BaseAdapter adapter) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.hd_view_net_list, this, true);
		listView = (ListView) findViewById(R.id.listView);
		loadingView = (HDViewLoadingBox) findViewById(R.id.loading);
		loadingView.setCallback(this);

		footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_net_list_foot, null);
		footerText = (TextView) footerView.findViewById(R.id.tvFooterText);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footerProgressBar);
		footerView.setOnClickListener(new LoadMoreClickListener(this));
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		listAdapter = adapter;
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	/**
	 * 0 more pages (tap to load), 1 loading, 2 all loaded, 3 failed (tap to retry).
	 */
	final void setFooterState(int state) {
		if (footerView == null)
			return;
		footerState = state;
		retryEnabled = state == 0 || state == 3;
		footerProgress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		if (state == 0)
			footerText.setText(R.string.hd_list_load_more);
		else if (state == 1)
			footerText.setText(R.string.putup_tip_ontheway);
		else if (state == 2)
			footerText.setText(R.string.putup_tip_loadall);
		else
			footerText.setText(R.string.error_click_retry);
		// An empty list shows no footer.
		footerView.setVisibility(loadedCount > 0 || state == 3 ? View.VISIBLE : View.GONE);
	}

	/**
	 * A failing code with a message; the footer shows the message and offers a retry.
	 */
	protected void onError(int returnCode, String message) {
		setFooterState(3);
		if (footerView != null && !TextUtils.isEmpty(message))
			footerText.setText(message);
	}

	/**
	 * The first page shows the loading box's failure panel; a later page the footer's retry.
	 */
	protected void onLoadFailed() {
		if (loadedCount == 0 && loadingView != null)
			loadingView.showError();
		else
			setFooterState(3);
	}

	final void prepareRetry() {
		retryEnabled = false;
	}

	/**
	 * Starts loading the page after the loaded items, unless a page is loading.
	 */
	final void loadNext() {
		if (listAdapter == null || loading)
			return;
		loadTask = new LoadTask(this);
		loadTask.executeCompat(new Void[0]);
	}

	/**
	 * Loads the first page if nothing has been loaded yet.
	 */
	public void loadOnce() {
		if (loadedCount == 0)
			loadNext();
	}

	/**
	 * Drops the running task and loads again from the first page. Subclasses clear their items
	 * first.
	 */
	public void reset() {
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = null;
		loading = false;
		loadedCount = 0;
		setFooterState(2);
		loadNext();
	}

	public void refresh() {
		reset();
	}

	@Override
	public void onRetry() {
		loadNext();
	}

	public final void setStateListener(ListStateListener listener) {
		stateListener = listener;
	}

	/**
	 * Sets up an empty list; subclasses install their own adapter in setupGrid.
	 */
	public void clearAdapter() {
		setupGrid(null);
	}

	public void release() {
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = null;
		if (listView != null)
			listView.setAdapter(null);
		listAdapter = null;
		loadingView = null;
		stateListener = null;
	}

	public final ListView getListView() {
		return listView;
	}

	public final int getFirstVisiblePosition() {
		return listView != null ? listView.getFirstVisiblePosition() : 0;
	}

	public final int getLastVisiblePosition() {
		return listView != null ? listView.getLastVisiblePosition() : 0;
	}

	/**
	 * Reaching the footer loads the next page while more pages exist.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (footerState == 0 && !loading && loadedCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
			loadNext();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
