/*
 * Base for paged grids that load their data on a background task and append one page after
 * another. Subclasses supply buildParam for the request and parseResult to turn each result into
 * an OperationStatus. setupGrid must run before most other members, because it inflates the
 * pull-to-refresh grid, the loading box and the empty view that they dereference. reload and load
 * reset the paging counters and start from the first page. More pages are requested by a pull-up
 * or by scrolling near the end, and startLoad makes sure only one task is running at a time.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * 支持图片列表异步加载(支持分页加载)
 * 
 */
abstract public class HDViewAsyncBaseGrid extends RelativeLayout 
	implements AbsListView.OnScrollListener,RetryListener,
		PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Set by loadNextPage and cleared by reload, so a run can tell an appended page from a fresh
	 * first page.
	 */
	boolean reloading=false;// 是否在加载下一页.

	boolean refreshing=false;
	
	/**
	 * reload clears this flag. Pull-up paging needs it to be true, and scroll paging needs both it
	 * and hasNextPage to be true.
	 */
	boolean canLoad=false;
	
	//用于分页数据加载时数据是否满页，需要加载下一页
	boolean hasNextPage=false;
	
	HDViewLoadingBox loadingBox;
	PullToRefreshGridView refreshView;
	private GridView grid;
	private int columns;
	private TextView tvEmpty;

	private GridLoadTask loadTask;// 加载网络数据.

	//响应回调对象
	GridLoadListener loadCallback;

	//滚动加载参数
	int loadedCount=0;
	int pageIndex;
	private boolean autoLoadMore=true;

	public HDViewAsyncBaseGrid(Context context) {
		super(context);
	}
	
	public HDViewAsyncBaseGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HDViewAsyncBaseGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void loadNextPage() {
		reloading=true;
		startLoad(null);
	}
	
	/**
	 * Cancels any unfinished task so that results cannot interleave. A new GridLoadTask is created
	 * each time because an AsyncTask can be executed only once. Next-page loads pass a null
	 * callback.
	 */
	private void startLoad(GridLoadListener callback) {
		if(loadTask!=null && loadTask.getStatus()!=AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		
		loadTask=new GridLoadTask(this, callback);
		loadTask.executeCompat(new Void[0]);
	}
	
	//分析result.
	abstract protected OperationStatus parseResult(Object result);
	
	/**
	 * 构建加载数据的参数对象.
	 * @return 带参数对象
	 */
	abstract protected Object buildParam();

	protected final void showLoading(long delay) {
		if(loadingBox!=null) {
			if(delay>0) {
				loadingBox.showLoadingDelayed(delay);
			} else {
				loadingBox.showLoading();
			}
		}
	}

	/**
	 * A retry, which sets refreshing, shows the loading box at once; an ordinary load asks for it
	 * after a 1000 ms delay.
	 */
	protected void scheduleLoad() {
    	if(refreshing) {
    		showLoading(0);
    	} else {
    		showLoading(1000);
    	}
    }
	
	protected final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		grid.setOnItemClickListener(listener);
	}
	
	protected final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		grid.setOnItemLongClickListener(listener);
	}

	//各子功能项设置自己的gridView.
	public void setupGrid(BaseAdapter adapter) {
		this.setBackgroundResource(R.color.app_grid_bg);

		LayoutInflater.from(getContext()).inflate(R.layout.hd_net_grid_layout, this, true);
		refreshView=(PullToRefreshGridView)findViewById(R.id.refreshView);
		refreshView.setOnRefreshListener(this);

		grid=(GridView)refreshView.getRefreshableView();
		grid.setAdapter(adapter);
		grid.setOnScrollListener(this);
		
        columns=getContext().getResources().getInteger(R.integer.hd_main_grid_columns);
        grid.setNumColumns(columns);
        int padding=DisplayUtils.dipToPx(24, getContext());
        grid.setPadding(padding, 0, padding, 0);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(0);
        grid.setVerticalSpacing(0);
        grid.setCacheColorHint(0xFF000000);
        grid.setFadingEdgeLength(0);
        grid.setFocusable(false);
		grid.setFocusableInTouchMode(false);
        grid.setSelector(R.color.item_bg);
        // setOverScrollMode exists only from API level 9, hence the version check.
        if(Build.VERSION.SDK_INT>=9) {// OVER_SCROLL_NEVER
        	grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        
        //加载页
		loadingBox = (HDViewLoadingBox) findViewById(R.id.loading);
		loadingBox.setCallback(this);
        
        //设置空页
        tvEmpty = (TextView) findViewById(R.id.txtEmpty);
        refreshView.setEmptyView(tvEmpty);
	}
	
	/**
	 * Clears the paging state before starting, so the following task loads page 0 as a fresh list
	 * and not as an appended page.
	 */
	public void reload(GridLoadListener callback) {
		reloading=false;
		canLoad=false;
		loadedCount=0;
		pageIndex=0;
		
		startLoad(callback);
	}
	
	public final void showEmptyMessage(String message) {
		tvEmpty.setText(message);
		tvEmpty.setVisibility(View.VISIBLE);
	}
	
	public final void setColumns(int count) {
		grid.setNumColumns(count);
		columns=count;
	}
	
	public final void setLoadCallback(GridLoadListener callback) {
		this.loadCallback = callback;
	}
	
	/**
	 * If the grid has not been built yet, this builds the layout with no adapter instead of
	 * leaving it unset.
	 */
	public void clearAdapter() {
		if(grid!=null) {
			grid.setAdapter(null);
		} else {
			setupGrid(null);
		}
	}
	
	public final GridView getGridView() {
		return grid;
	}
	
	public void release() {
		if(loadTask!=null) {
			loadTask.cancel(true);
		}
		
		if(grid!=null) {
			grid.setAdapter(null);
		}
	}
	
	public void load() {
		reload(null);
	}

	public final int getColumns() {
		return columns;
	}

	public final int getFirstVisiblePosition() {
		return grid.getFirstVisiblePosition();
	}
	
	public final int getLastVisiblePosition() {
		return grid.getLastVisiblePosition();
	}
	
	@Override
	public final void onRetry() {
		refreshing=true;
		load();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Nothing starts while a task is still running or paging is off. onRefreshComplete is
		// still called in that case so that the pull indicator does not keep spinning. Unlike
		// onScroll, this path does not check hasNextPage.
		if(canLoad && (loadTask==null || loadTask.getStatus()==AsyncTask.Status.FINISHED)) {
			loadNextPage();
		} else {
			this.refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires only when the items left below the view fill exactly two rows (rounded up).
		// Example with 4 columns: 40 items total, first visible 27, 8 visible leaves 5; 5/4 rounds
		// up to 2, so the next page loads. With 9 left it rounds to 3 and nothing happens. A fling
		// that skips past that band does not trigger paging.
		if ((canLoad && autoLoadMore && hasNextPage)
				&& Math.ceil((totalItemCount - firstVisibleItem - visibleItemCount) * 1. / columns) == 2
				&& (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				onScrollIdle();
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				onScrollTouch();
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				onScrollFling();
				break;
	
			default:
				break;
		}
	}
	
	protected void onScrollIdle() {}
	protected void onScrollTouch() {}
	protected void onScrollFling() {}
	
	protected final void hideLoadingBox() {
		if(loadingBox!=null) {
			loadingBox.hideLoading();
		}
	}
	
	final public void showLoadingError() {
		if(loadingBox!=null) {
			loadingBox.showError();
		}
	}
	
	/***
	 * 以下为适配器数据改变的notify动作
	 */
	public void notifyDataChanged(){
		if(grid!=null) {
			BaseAdapter adapter=(BaseAdapter)grid.getAdapter();
        	if(adapter!=null) {
        		adapter.notifyDataSetChanged();
        	}
		}
    	
    }
	
	/**
	 * 通知数据的invalidated.
	 */
	public void notifyDataInvalidated(){
		if(grid!=null) {
			BaseAdapter adapter=(BaseAdapter)grid.getAdapter();
        	if(adapter!=null) {
        		adapter.notifyDataSetInvalidated();
        	}
		}
    	
    }
}
