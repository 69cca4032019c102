/*
 * Shows history entries as a grid of covers and passes taps and long presses to a
 * HistoryItemListener as item ids. addItem appends entries to the shared items list, which the
 * adapter built in init reads. When scrolling comes to rest, cover bitmaps are requested from a
 * PageLoader, and they come back through onPageLoaded. That callback trims the loader's cache to
 * entries near the visible range, stores the bitmap, and puts it on the ImageView tagged with the
 * item id. Both constructors run init, and release detaches the adapter, the listeners and the
 * loader.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

public class ViewHistoryGrid extends GridView
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PageLoadListener {

	/**
	 * Entries in display order; the grid passes positions that index this list directly, so it
	 * must match what the adapter shows.
	 */
	List items = new ArrayList();	
	PageLoader imageCache = new PageLoader();
		
	private HistoryItemListener itemListener = null;

	boolean scrolling;
    private boolean isLoading = false;
	
	/**
	 * Chooses the preload direction when scrolling stops: true loads from the first visible cell
	 * onward, false from the last visible cell backward.
	 */
	boolean scrollForward = true;		
	int offset = 0;
	int columnCount = 3;
	
	/**
	 * Starts as a dip value; init turns it into pixels scaled by the font scale.
	 */
	int imageSize = 56;
	
	int cellWidth;
	int cellHeight;
	
    public ViewHistoryGrid(Context context, AttributeSet attrs) {
        super(context, attrs);        
        init();
    }
    
    public ViewHistoryGrid(Context context) {
    	super(context);
    	init();
    }
    
    private void init() {        
        // Converts the 56 dip default to pixels and multiplies by the font scale, e.g. dipToPx
        // returning 112 with a font scale of 1.0 gives 112.
        imageSize = (int)(DisplayUtils.getFontScale()*DisplayUtils.dipToPx(imageSize, getContext()));
        columnCount = DisplayUtils.isLargeScreen(getContext())?4:3;
                
        // Screen width less six 10 dip margins, shared across the columns; e.g. a 1080 px screen
        // with 10 dip as 20 px gives (1080 - 120) / 3 = 320 px per cell, and cellHeight 480.
        cellWidth =(int)((DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dipToPx(10, getContext())*6)/columnCount); 
        cellHeight = (int)(cellWidth*1.5f);
        setNumColumns(columnCount);
                
        Context ctx = getContext();
    	setAdapter(new HistoryGridAdapter(this));
    	setOnItemClickListener(this);
    	setOnItemLongClickListener(this);
    	setOnScrollListener(this);
    	
        // The loader reports finished bitmaps back to this grid's onPageLoaded.
        imageCache.init(2, this); 	        
    }

    /**
     * Linear scan by id that returns the first match's title, or an empty string when no entry has
     * that id.
     */
    public final String getTitle(int itemId) {
    	int i;
    	
    	for(i=0;i<items.size();i++)
    	{
    		if (((HistoryItem)items.get(i)).id == itemId) {
    			return ((HistoryItem)items.get(i)).title;
    		}
    	}
    	
    	return "";
    }
    
    /**
     * The loader field is nulled after release, so a second call skips it.
     */
    public final void release() {
    	this.setAdapter(null);
    	this.setOnItemClickListener(null);
        if (imageCache != null) {
            imageCache.release();
            imageCache = null;
        }
        itemListener = null;
    }    
    
    @Override
    public final void onPageLoaded(int itemId, Bitmap b) {    	
    	if (b == null) return;

    	int first = getFirstVisiblePosition();
    	int last = getLastVisiblePosition();
    	
    	if (last < first) return;
    	
    	// One less than the number of visible cells; it sets both the width of the keep window on
    	// each side and the cache limit.
    	int visibleCount = last - first;
    	
        int i;        
        for (i = 0; i < items.size();i++) {
        	if ( ((HistoryItem)items.get(i)).id == itemId) break;
        }
        
        if (i == items.size()) i = -1;       
        // A bitmap is kept only for an entry within visibleCount cells of the visible range, e.g.
        // first 6 and last 14 keep indexes -2 to 22.
        if (i < first - visibleCount || i > last + visibleCount) return;
                
        // Before the new bitmap is stored, evicts cached bitmaps of entries outside the window,
        // stopping once the cache holds at most three times visibleCount entries.
        for (i = 0;i<items.size();i++) {
        	if (i >= first - visibleCount && i <= last + visibleCount) continue;
        	if (imageCache.getCacheSize() <= visibleCount*3) break;
        	imageCache.recycleBitmap(((HistoryItem)items.get(i)).id);
        }
                
        imageCache.cacheBitmap(itemId, b);
        
        // Cells are found by a tag built from the item id, so the adapter must tag each cover
        // ImageView the same way; if no view carries the tag, only the cache is updated.
        ImageView iv = (ImageView) findViewWithTag(String.format("hislogotag%d", itemId));
        
        if (iv != null) {
	        iv.setImageBitmap(b);
	        
	        //播放停靠动画
			AnimationHelper.getInstance().animateIn(iv, itemId, getContext());
        }
    }
    
	/**
	 * Only appends; the adapter is not notified here, unlike in clearItems.
	 */
	public final void addItem(int id, String title, String detail, String logoUrl) {
		items.add(new HistoryItem(this, id, title, detail, logoUrl));		
	}
	
	public final void setItemListener(HistoryItemListener listener) {
		itemListener = listener;
	}
	
	public final void clearItems() {
		items.clear();
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        if (adapter != null)
        	adapter.notifyDataSetChanged();  
	}
	
	public final int getItemCount() {
		return items.size();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Without a listener the tap does nothing; otherwise the position is mapped to the entry's
		// id.
		if (itemListener == null) return;
		itemListener.onHistoryItemClick(((HistoryItem)items.get(position)).id);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v,
			int position, long id) {
		// Returning false leaves the long press unhandled; true consumes it.
		if (itemListener == null) return false;

		itemListener.onHistoryItemLongClick(((HistoryItem)items.get(position)).id);
		return true;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state loads images; touch scrolling and flinging just set the scrolling
        // flag.
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_FLING:
            scrolling = true;
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        	scrolling = true;
            break;
        case OnScrollListener.SCROLL_STATE_IDLE:
        	scrolling = false;
        	int firstVisibleItem = getFirstVisiblePosition();
        	int lastVisibleItem = getLastVisiblePosition();
        	// Inclusive count of visible cells, e.g. positions 6 to 14 give 9.
        	int count = lastVisibleItem - firstVisibleItem+1;
        	// A single visible cell, with last equal to first, skips loading.
        	if (lastVisibleItem>firstVisibleItem) {
	        	int[] itemids = new int[count];
	        	int i;
	        	for(i=0;i<count;i++)
	        	{
	        		int index = firstVisibleItem+i;
	        		// Positions outside items are sent as id 0.
	        		if (index>=0 && index<items.size()) {
	        			itemids[i] = ((HistoryItem)items.get(index)).id;
	        		}
	        		else
	        			itemids[i] = 0;
	        	}        
        		
	            //取消第一屏之外的请求
	            imageCache.removeRequests(itemids);
	            //按滚动方向预加载三屏图片
	            count = count*3;
	            // The visible ids first go to removeRequests, then three screens of entries are
	            // requested, e.g. 9 visible cells from position 6 forward request positions 6 to
	            // 32; indexes outside items are skipped.
	            int delat = 1;
	            int first = firstVisibleItem;
	            
	            // Backward preloading walks down from the last visible position.
	            if (!scrollForward) {
	            	delat = -1;
	            	first = lastVisibleItem;
	            }
	                                        
	            for(i=0;i<count;i++)
	            {
	            	int index = first + i*delat;
	            	if (index>=0 && index<items.size()) {
		        		HistoryItem item = ((HistoryItem)items.get(index));
		        		imageCache.requestPage(item.id, item.logoUrl);
	            	}
	            }   
        	}
            break;
        default:
            break;
        }		
    }
}
