/*
 * Grid of manga cells inside a pull-to-refresh GridView, with a status box and a PageLoader that
 * fetches cover logos. initLayout must be called once after the layout is inflated, since it looks
 * up the grid, status box and empty view and initialises the image cache. requestLoad starts a
 * GridLoadTask only when a listener is set and no load is running, and reset clears items before
 * reloading. Logo requests, cached bitmaps and the logo_ view tag all use one int key, with the
 * item type in the top two bits and its id in the rest.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import cn.elvetro.manga.logic.CodeMessage;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.util.AnimationHelper;
import cn.elvetro.manga.util.DisplayUtils;

public class ViewNetMangaGrid extends RelativeLayout implements Refreshable, PageLoadListener, PullToRefreshBase.OnRefreshListener2 {
	long lastLoadTime;
	
	/**
	 * Starts in dp and is replaced in initLayout by pixels scaled by the font scale.
	 */
	int logoWidth = 74;
	int logoHeight  = 57;
	int columnCount = 3; //列数
	int pageCount=0; //页数
	List items = new ArrayList();
	private GridAdapter adapter = new GridAdapter(this, (byte) 0);
	MangaClickListener listener=null;
	private GridLoadTask loadTask = null;
	boolean loading=false; //正在读取
	boolean hasMore=false; //有更多

	int itemWidth;
	int itemHeight;
	
	private int headerHeight;
	
    PullToRefreshGridView refreshLayout = null;
    
	GridView gridView=null;
	ViewDownloadStatusBox statusBox=null;
	boolean loadingMore=false;
	
	GridCallback callback = null;
	
	int sortType = 0;
	
	/**
	 * Set by markPendingRefresh and flagPendingRefresh, and cleared when loadVisibleLogos runs.
	 */
	boolean pendingRefresh = false;
	
	boolean refreshEnabled = false;
	
	CodeMessage[] bitmaps = null;
	
	PageLoader imageCache = new PageLoader();
	
	/**
	 * Chooses whether loadVisibleLogos walks forward from the first visible cell or backward from
	 * the last.
	 */
	boolean forwardOrder = true;
	
	int itemPadding;
	int scrollOffset=0;
	
	int mangaType=0;
	/**
	 * Numbers each label made by nextLabel, starting at 1.
	 */
	int requestSeq=1;
	
	private TextView emptyView;
	
	public ViewNetMangaGrid(Context context) {
		super(context);
	}
	public ViewNetMangaGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ViewNetMangaGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	//高2位为类型，其余为id
	static int makeCacheKey(int type, int id) {
		// Type 1 with id 5 gives 1073741829. Type must be 0 to 3 and id below 2^30 for
		// onPageLoaded to recover both.
		return type << 30 | id;
	}
	
	/**
	 * With requestSeq 1 and text abc this returns 1.abc and leaves requestSeq at 2, so each call
	 * gets a new number.
	 */
	static String nextLabel(ViewNetMangaGrid grid, String text) {
		String label = grid.requestSeq + "." + text;
		grid.requestSeq++;
		return label;
	}
	
	/**
	 * Matches on id only, ignoring type, and returns -1 when no item matches.
	 */
	static int indexOfItem(ViewNetMangaGrid grid, int id) {
		for(int i=0;i<grid.items.size();i++) {
			if (((GridItem)grid.items.get(i)).id == id)
				return i;
		}
		return -1;
	}
	
	/**
	 * Nothing loads until setListener has been called. An older task is cancelled before the new
	 * one starts.
	 */
	final void requestLoad() {
		if (listener == null || loading)
			return;
		
		if (loadTask != null)
			loadTask.cancel(true);
		
		loadTask = new GridLoadTask(this);
		loadTask.executeCompat(new Void[0]);
	}
	
	//按滚动方向读取可见范围及其后的缩略图
	static void loadVisibleLogos(ViewNetMangaGrid grid) {
		grid.pendingRefresh = false;
		int first = grid.gridView.getFirstVisiblePosition();
		int last = grid.gridView.getLastVisiblePosition();
		int count = last - first + 1;
		// Returns when no cell is visible, so no logos are requested then.
		if (last < first)
			return;
		
		// Keys of the visible cells, with 0 for positions beyond the item list, are handed to
		// removeRequests before new requests go out.
		int[] keys = new int[count];
		for(int i=0;i<count;i++) {
			int pos = first + i;
			int key;
			if (pos >= 0 && pos < grid.items.size()) {
				int type = ((GridItem)grid.items.get(pos)).type;
				key = ((GridItem)grid.items.get(pos)).id | type << 30;
			} else {
				key = 0;
			}
			keys[i] = key;
		}
		grid.imageCache.removeRequests(keys);
		
		// With cells 6 to 11 visible, count is 6 and 18 positions are tried. Forward that is 6 to
		// 23; backward it is 11 down to -6, with negative positions and positions past the list
		// skipped.
		int total = count * 3;
		int step = grid.forwardOrder ? 1 : -1;
		int start = grid.forwardOrder ? first : last;
		for(int i=0;i<total;i++) {
			int pos = i * step + start;
			if (pos >= 0 && pos < grid.items.size()) {
				GridItem item = (GridItem)grid.items.get(pos);
				grid.imageCache.requestPage(item.type << 30 | item.id, item.logo);
			}
		}
	}
	
	static void markPendingRefresh(ViewNetMangaGrid grid) {
		grid.pendingRefresh = true;
	}
	
	static void flagPendingRefresh(ViewNetMangaGrid grid) {
		grid.pendingRefresh = true;
	}
	
	/**
	 * Call once only. logoWidth and logoHeight are converted from their current values, so a
	 * second call would scale pixels again.
	 */
	public final void initLayout(int type) {
		mangaType = type;
		
		logoWidth = (int)(DisplayUtils.getFontScale()*DisplayUtils.dipToPx(logoWidth, getContext()));
		logoHeight = (int)(DisplayUtils.getFontScale()*DisplayUtils.dipToPx(logoHeight, getContext()));
		
		columnCount = DisplayUtils.isTabletLayout(getContext())? 4 : 3;
		
		// Screen width minus six 10dp gaps, divided among the columns. If 10dp is 30px on a 1080px
		// screen with 3 columns, itemWidth is 300 and itemHeight 450.
		itemWidth = (int)((DisplayUtils.getScreenWidth(getContext())-6.0f*DisplayUtils.dipToPx(10.0f,getContext()))/columnCount);
		itemHeight = (int)(1.5f*itemWidth);
		
		headerHeight = DisplayUtils.dipToPx(10.0f, getContext()) + DisplayUtils.spToPx(44.0f, getContext());
		
		//初始化grid
        refreshLayout = (PullToRefreshGridView)findViewById(R.id.grid_refresh);
        refreshLayout.setOnRefreshListener(this);
		gridView = (GridView)refreshLayout.getRefreshableView();
		gridView.setNumColumns(columnCount);
		
		emptyView = (TextView)findViewById(R.id.emptyView);
		refreshLayout.setEmptyView(emptyView);

		statusBox = (ViewDownloadStatusBox)findViewById(R.id.statusBox);
		statusBox.setListener(this);		
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		gridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new GridScrollListener(this, (byte) 0));
		gridView.setSelector(new ColorDrawable(0));
		
		statusBox.initViews();
		// Loaded logos come back to this view through onPageLoaded.
		imageCache.init(2, this);
		itemPadding = DisplayUtils.dipToPx(3.0f, getContext());
	}
		
	/**
	 * Ignores the bitmap unless the first item with this type and id lies within twice the visible
	 * span on either side. With cells 6 to 11 visible, len is 5 and the window is -4 to 21.
	 */
	@Override
	public final void onPageLoaded(int cacheId, Bitmap bitmap) {
		if (gridView == null || bitmap == null) return;
		
		int first = gridView.getFirstVisiblePosition();
		int last   = gridView.getLastVisiblePosition();
		if (last < first) return;
		
		int len = last - first;
		int right = last + len*2;
		int left = first - len*2;
		
		int mid = cacheId>>>30;
		// Shifting left then unsigned right by 2 clears the two type bits, leaving the id.
		int id = cacheId<<2>>>2;
		int position = -1;
		//更新的是一个可见的
		for(int i=0;i<items.size();i++) {
			if (((GridItem)items.get(i)).type == mid && ((GridItem)items.get(i)).id == id) {
				position = i;
				break;
			}
		}
		if (position < left || position > right)
			return;
		
		// Recycles logos of items outside the window until the cache holds at most len*3 bitmaps.
		// Cells inside the window are never recycled here.
		for(int i=0;i<items.size();i++) {
    		if (imageCache.getCacheSize() <= len*3)
    			break;
    		
    		if (i>=left && i<=right)
    			continue;
    		
    		//半径之外
    		mid = ((GridItem)items.get(i)).type;
    		id = ((GridItem)items.get(i)).id;
    		int imageId = (mid<<30) | id;
    		imageCache.recycleBitmap(imageId);
    	}
        
		// The bitmap is cached even when no cell shows it, and is set and animated only on a view
		// tagged logo_ plus this key.
		imageCache.cacheBitmap(cacheId, bitmap);
		//查找id关联的ImageView
		ImageView imageView = (ImageView)gridView.findViewWithTag(String.format("logo_%d", Integer.valueOf(cacheId)));
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
			AnimationHelper.getInstance().animateIn(imageView, cacheId, getContext());
		}
	}
	
	public final void setCallback(GridCallback callback) {
		this.callback = callback;
	}
	
	public final void setListener(MangaClickListener listener) {
		this.listener = listener;
	}
	
	public final void setRefreshEnabled(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
	}
	
	@Override
	public final void refresh() {
		requestLoad();
	}
	
	public final Object getItem(int position) {
		if (items == null || position >= items.size() || position<0)
			return null;
		
		return items.get(position);
	}
	
	/**
	 * Leaves gridView and imageCache null, so late onPageLoaded calls return at the first check.
	 * items becomes null as well.
	 */
	public final void release() {
		if (imageCache != null) {
			imageCache.release();
			imageCache = null;
		}
		
		if (gridView != null) {
			gridView.setOnScrollListener(null);
			gridView.setAdapter(null);
			gridView = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (statusBox != null) {
			statusBox.setListener((Refreshable)null);
			statusBox.release();
			statusBox = null;
		}
		adapter = null;
		items.clear();
		items = null;
		listener = null;
		callback = null;
	}
	
	/**
	 * The adapter is told about the empty list before reloading, so old cells disappear at once.
	 * loading is cleared first so requestLoad is not blocked.
	 */
	public final void reset() {
		if (loadTask != null)
			loadTask.cancel(true);
		items.clear();
		pageCount=0;
		loading=false;
		hasMore=false;
		
		notifyDataChanged();
		
		requestLoad();
	}
	
	public final int getSortType() {
		return sortType;
	}
	
	public final CodeMessage[] getBitmaps() {
		return bitmaps;
	}
	
	public final void notifyDataChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * Only when no page has loaded does the status box show the empty message.
	 */
	protected final void showEmptyStatus() {
		if (pageCount == 0)
			statusBox.showMessage(R.string.tip, R.string.empty_descr);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
	}
	/**
	 * Loads the next page only when more exist, no load-more is running and the last cell is
	 * visible. refresh goes through requestLoad, so a listener is still required.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		//到底了
		if(hasMore && !loadingMore && gridView.getLastVisiblePosition() == (gridView.getCount() - 1) )
		{
			refresh();
		}
	}
}
