/*
 * Base list view that hosts a ListView with an optional header from createHeaderView and a footer
 * that reports load progress. loadMore fetches pages by starting a NetListLoadTask, and subclasses
 * supply createRequest, parseResponse and onLoadFinished. initView must run first, because
 * loadMore, setFooterEnabled and setFooterState do nothing while the list or footer views are
 * null. Scrolling to the last row calls loadMore while the footer is enabled and endReached is
 * false. setFooterState(2) sets endReached, which stops further scroll-driven loads.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.hd.view.ListStateListener;
import cn.elvetro.manga.logic.OperationStatus;

public abstract class ViewNetListBase extends RelativeLayout implements AbsListView.OnScrollListener, Refreshable {
	/**
	 * While true, loadMore returns at once.
	 */
	boolean loading = false;
	private boolean footerEnabled = false; //是否允许显示footer
	/**
	 * Set by footer state 2 and checked by onScroll. reset does not clear it, and clearEndReached
	 * does.
	 */
	boolean endReached = false;
	
	private LinearLayout footerView = null; //footer布局
	private TextView footerText = null;
	private ProgressBar progressBar = null;
	
	public ViewDownloadStatusBox statusBox = null;
	
	ListView listView = null;
	
	/**
	 * Zero means nothing was loaded, which showEmptyOrEnd uses to choose between the empty message
	 * and the end footer.
	 */
	public int pageCount = 0;
	
    private NetListLoadTask loadTask = null; //读取任务
    
    protected ListStateListener statusListener = null;
    
    protected abstract OperationStatus parseResponse(Object response);
    
    protected abstract Object createRequest(int page);
    
    protected abstract void onLoadFinished();
    
	public ViewNetListBase(Context context) {
		super(context);
	}
	public ViewNetListBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ViewNetListBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Clears endReached on the given list and always returns false.
	 */
	static boolean clearEndReached(ViewNetListBase base) {
		base.endReached = false;
		return false;
	}
	
	/**
	 * Has no effect before initView or after onDestroy, since listView is null then.
	 */
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null)
			listView.setOnItemClickListener(listener);
	}

	public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		if (listView != null)
			listView.setOnItemLongClickListener(listener);
	}
	
	/**
	 * Inflates the list layout into this view, lets the status box trigger refresh through this,
	 * and builds the footer. Header and footer are added before setAdapter, which older ListView
	 * versions require.
	 */
	public void initView(BaseAdapter adapter) {
		LayoutInflater.from(getContext()).inflate(R.layout.net_list_view, this, true);
		statusBox = (ViewDownloadStatusBox)findViewById(R.id.statusBox);
		if (statusBox != null) {
			statusBox.setListener(this);
			statusBox.initViews();
		}
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_net_list_foot, null);
		footerView = (LinearLayout)view.findViewById(R.id.viewFooter);
		footerView.setBackgroundResource(0);
		footerText = (TextView)view.findViewById(R.id.tvFooterText);
		progressBar = (ProgressBar)view.findViewById(R.id.footerProgressBar);
		footerView.setOnClickListener(new FooterClickListener(this));
		listView = (ListView)findViewById(R.id.listView);
		if (listView != null) {
			View headerView = createHeaderView();
			if (headerView != null)
				listView.addHeaderView(headerView);
			listView.addFooterView(view); // footer用于显示loading文字
			listView.setOnScrollListener(this);
			listView.setAdapter(adapter);
		}
	}
	
	public final void setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
		if (footerView == null || listView == null)
			return;
		
		footerView.setVisibility(footerEnabled?View.VISIBLE:View.GONE);
		listView.setFooterDividersEnabled(footerEnabled);
	}
	
	/**
	 * getCount includes header and footer rows, so a load starts once the final row is on screen.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (footerEnabled && !endReached && view.getLastVisiblePosition() == (view.getCount() - 1) ) {
			loadMore();
		}		
	}
	
	@Override
	public final void refresh() {
		loadMore();
	}
	
	protected View createHeaderView() {
		return null;
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	public final void setStatusListener(ListStateListener statusListener) {
		this.statusListener = statusListener;
	}
	
	/**
	 * Cancels any running task and clears loading so loadMore is not blocked, then hides the
	 * footer and reloads from page count 0. Rows already shown and endReached are left as they
	 * are.
	 */
	public void reset() {
		if (loadTask != null)
			loadTask.cancel(true);
		pageCount = 0;
		loading = false;
		setFooterEnabled(false);
		loadMore();
	}
		
	/**
	 * State 0 shows empty text, and state 1 shows the progress bar with loading text. State 2
	 * hides the bar, shows the all-loaded text and sets endReached. Any other value shows empty
	 * text, and the footer becomes visible in every case, even after setFooterEnabled(false).
	 */
	public final void setFooterState(int newState) {
		if (footerView == null || footerText == null || progressBar == null)
			return;
		
		int textId = R.string.string_empty;
		switch(newState) {
		case 0:
			textId = R.string.string_empty;
			break;
		case 1:
			progressBar.setVisibility(View.VISIBLE);
			textId = R.string.putup_tip_ontheway;
			break;
		case 2:
			progressBar.setVisibility(View.GONE);
			textId = R.string.putup_tip_loadall;
			endReached = true;
			break;
		}
		footerText.setText(textId);
		footerView.setVisibility(View.VISIBLE);
	}
		
	public final ListView getListView() {
		return listView;
	}
	
	/**
	 * With the adapter detached and listView null, later loadMore and listener setters do nothing.
	 */
	public void onDestroy() {
		if (listView != null)
			listView.setAdapter(null);
		
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if (statusBox != null) {
			statusBox.setListener((Refreshable)null);
			statusBox.release();
			statusBox = null;
		}
		
		footerView = null;
		footerText = null;		
		progressBar = null;		
		listView = null;
	}
	
	/**
	 * With no page loaded the list is empty, so the status box shows the empty message; otherwise
	 * the all-loaded footer is shown.
	 */
	protected final void showEmptyOrEnd() {
		if (pageCount == 0)
			statusBox.showMessage(R.string.tip, R.string.empty_descr);
		else
			setFooterState(2); //all items loaded			
	}
	
	public final void clearPadding() {
		if (listView != null)
			listView.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Returns when the view is not initialised, is destroyed, or is already loading. Otherwise the
	 * previous task is cancelled before a new one starts, so only the newest task is referenced.
	 */
	public final void loadMore() {
		if (listView == null || loading)
			return;
		
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new NetListLoadTask(this);
		loadTask.executeCompat(new Void[0]);
	}

	/**
	 * Returns 0 while listView is null.
	 */
	public final int getFirstVisiblePosition() {
		return listView != null ? listView.getFirstVisiblePosition() : 0;
	}
	
	public final int getLastVisiblePosition() {
		return listView != null ? listView.getLastVisiblePosition() : 0;
	}	
}
