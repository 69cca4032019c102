/*
 * Shows favorite books in a ListView backed by FavoriteListAdapter and reports row clicks and long
 * presses to a FavoriteListener by book id. Items are FavoriteItem objects kept in list order. A
 * separate id-to-title map collects titles from applyBookInfo and putTitles, and applyTitles
 * copies them back onto items. addItem and applyBookInfo do not refresh the adapter, so callers
 * follow them with notifyAdapterChanged; removeItem and clearItems refresh it themselves. release
 * drops the adapter, the PageLoader created with a FavoriteUpdater, and the listener.
 */
package cn.elvetro.manga.hd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.BookInfo;

public class ViewFavoriteList extends ListView implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    FavoriteListener listener = null;
    List items = new ArrayList<FavoriteItem>();
	@SuppressLint("UseSparseArrays")
	private HashMap titles = new HashMap<Integer,String>();
    PageLoader cache = new PageLoader();
    boolean enabled = true;
    int pendingCount = 0;
    public ViewFavoriteList(Context context) {
        super(context);
        init();
    }
    public ViewFavoriteList(Context context,AttributeSet attrs) {
        super(context,attrs);
        init();
    }
    private void init() {
    	this.setAdapter(new FavoriteListAdapter(this,getContext()));
    	cache.init( 2, new FavoriteUpdater(this) );
        
        this.setOnItemClickListener(this);
        this.setOnItemLongClickListener(this);
    }
    public final void release() {
    	this.setAdapter(null);
    	// Nulling cache makes a second release skip the loader release.
    	if (cache!=null) {
    		cache.release();
    		cache = null;
    	}
    	listener = null;
    }
    public final void removeItem(int id) {
    	// An unknown id leaves both the list and the adapter untouched.
    	int index = indexOfId(id);
    	if (index<0)
    		return;
    	items.remove(index);
    	this.notifyAdapterChanged();
    }
    public final void addItem(FavoriteItem item) {
    	items.add(item);
    }
    public final void setListener(FavoriteListener l) {
    	listener = l;
    }
	public final void applyBookInfo(HashMap hmap) {
		for (int i=0; i<items.size(); i++) {
			// Items whose id is absent from hmap keep their fields; each match also refreshes the
			// titles map, and hmap values are cast to BookInfo.
			if ( hmap.containsKey(((FavoriteItem)(items.get(i))).id) ) {
				FavoriteItem item = (FavoriteItem)items.get(i);
				BookInfo ii = (BookInfo)hmap.get(item.id);
				item.status = ii.status;
				item.cover = ii.cover;
				item.author = ii.author;
				item.title = ii.title;
				titles.put(item.id, ii.title);
			}
		}
	}
	public final void putTitles(HashMap hmap) {
		for (Integer key : (Set<Integer>)(hmap.keySet())) {
			titles.put(key, hmap.get(key));
		}
	}
    public final int[] getIds() {
    	// Ids come back in list order; with no items the array is empty.
    	int ids[] = new int[items.size()];
    	for (int i=0; i<items.size(); i++) {
    		ids[i] = ((FavoriteItem)(items.get(i))).id;
    	}
    	return ids;
    }
    public final boolean hasNoItems() {
    	return items.size()>0? false: true;
    }
    public final void notifyAdapterChanged() {
    	BaseAdapter BA = (BaseAdapter)this.getAdapter();
    	// The adapter is null after release, so the refresh is skipped then.
    	if (BA != null) {
    		BA.notifyDataSetChanged();
    	}
    }
    public final void applyTitles() {
    	for (FavoriteItem item : (List<FavoriteItem>)items) {
    		if (titles.containsKey(item.id)) {
    			item.title = (String)titles.get(item.id);
    		}
    	}
    }
    public final void clearItems() {
    	items.clear();
    	notifyAdapterChanged();
    }
    private int indexOfId(int id)
    {
    	// Linear scan returning the first match or -1; with duplicate ids removeItem drops one
    	// entry per call.
    	int index = -1;
    	for (int i=0;i<items.size();i++) {
    		if ( ((FavoriteItem)items.get(i)).id == id) {
    			index = i;
    			break;
    		}
    	}
    	return index;
    }
	@Override
	public void onItemClick(AdapterView parent, View arg1, int index, long arg3) {
		if (listener==null)
			return;
		// The item comes from the adapter at the clicked position, and a null item is ignored.
		FavoriteItem item = (FavoriteItem)parent.getItemAtPosition(index);
		if (item!=null) {
			listener.onFavoriteClick(item.id );
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View arg1, int index, long arg3) {
		if (this.listener == null)
			return false;
		
		FavoriteItem item = (FavoriteItem)parent.getItemAtPosition(index);
		if (item!=null) {
			listener.onFavoriteLongClick(item.id, item.cover );
		}
		// Returning true consumes the long press so no click follows; with no listener false is
		// returned and default handling runs.
		return true;
	}
}
