/*
 * Shows reading-history rows built from HistoryItem objects and reports row clicks to a
 * HistoryListener by id. The view is also the load listener of its own PageLoader. When a cover
 * arrives, onPageLoaded keeps it only if its row is near the visible rows, trims far-off covers
 * from the cache first, and sets the bitmap on the ImageView tagged for that id. Rows added
 * through addItem appear after notifyAdapterChanged.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;

/**
 * History list that loads covers into a PageLoader. It receives finished bitmaps through
 * onPageLoaded.
 */
public class ViewHistoryList extends ListView implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,PageLoadListener {
	List items = new ArrayList<HistoryItem>();
	PageLoader cache = new PageLoader();
	HistoryListener listener = null;
	private boolean hasLoaded = false;
	boolean enabled = true;
	int count = 0;
	public ViewHistoryList(Context context)
	{
		super(context);
		init();
	}
	public ViewHistoryList(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init();
	}
	private void init()
	{
		this.setAdapter(new HistoryAdapter(this,getContext()));
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
		cache.init(2, this);
	}
	public final String getTitle(int id)
	{
		for (int i=0;i<items.size();i++)
		{
			if (((HistoryItem)items.get(i)).id == id)
			{
				return ((HistoryItem)items.get(i)).title;
			}
		}
		// An id with no matching item gives an empty string.
		return "";
	}
	public final void release() {
		this.setAdapter(null);
		this.setOnItemClickListener(null);
		// Nulling cache makes a repeat release skip the loader release.
		if (cache!=null) {
			cache.release();
			cache = null;
		}
		listener = null;
	}
	@Override
	public final void onPageLoaded(int id, Bitmap bm) {
		if (bm!=null) {
			// The visible range is widened by its own span on each side: rows 10 to 15 give delta
			// 5 and a band of 5 to 20; a bitmap whose matched position falls outside the band is
			// dropped uncached.
			int first = this.getFirstVisiblePosition();
			int last = this.getLastVisiblePosition();
			if (last<first) return;
			int delta = last - first;
			int matched = -1;
			
			for (int i=0; i<items.size(); i++) {
				if ( ((HistoryItem)items.get(i)).id == id) {
					matched = i;
					break;
				}
			}
			
			int last_limit = last+delta;
			int first_limit = first-delta;
			if ( matched<first_limit || matched>last_limit ){
				return;
			}
			// 缓存过多时先移除远离可见区域的图片
			for (int i=0; i<items.size() && cache.getCacheSize() > delta*3 ; i++) {
				if (i<first_limit || i>last_limit) {
					cache.recycleBitmap( ((HistoryItem)items.get(i)).id );
				}
			}
			cache.cacheBitmap(id, bm);
			// Rows tag their cover ImageView as "hislogotag" plus id; if that row is not built
			// right now the bitmap just stays cached.
			View v = this.findViewWithTag( String.format("hislogotag%d",id) );
			if (v!=null) {
				ImageView logo = (ImageView)v;
				logo.setImageBitmap(bm);
			}
		}
	}
	public final void addItem(int id,String title,String imageurl,String last) {
		items.add(new HistoryItem(this,id,title,imageurl,last));
	}
	public final void setListener(HistoryListener l)
	{
		this.listener = l;
	}
	public final void notifyAdapterChanged() {
		BaseAdapter BA = (BaseAdapter)this.getAdapter();
    	if (BA != null) {
    		BA.notifyDataSetChanged();
    	}
	}
	public final void clearItems()
	{
		items.clear();
		BaseAdapter BA = (BaseAdapter)this.getAdapter();
    	if (BA != null) {
    		BA.notifyDataSetChanged();
    	}
	}
	public final int itemCount()
	{
		return items.size();
	}
	@Override
	public void onItemClick(AdapterView parent, View arg1, int index, long arg3) {
		if (listener!=null) {
			// The adapter position indexes items directly, so rows must match list order.
			listener.onHistoryClick(((HistoryItem)items.get(index)).id);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View arg1, int index, long arg3) {
		if (listener==null)
			return false;
		
		listener.onHistoryLongClick(((HistoryItem)items.get(index)).id);
		return true;
	}
}
