/*
 * Grid of FavoriteItem cells whose covers are fetched through a PageLoader, forwarding taps and
 * long presses to a FavoriteItemListener by item id. setup sizes the columns from the screen
 * width, installs FavoriteGridAdapter with this view and starts the loader with CoverLoadCallback.
 * Titles arriving through updateItems or addTitles are cached by id and copied onto items by
 * refreshTitles. When scrolling stops, pending cover requests for the visible ids are dropped and
 * new requests are issued for a window three times the visible count.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.util.DateFormatUtil;
import cn.elvetro.manga.util.DisplayUtils;

public class ViewFavoriteGrid extends GridView
		implements
			AbsListView.OnScrollListener,
			AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener {
	
	private FavoriteItemListener listener = null;
	List items = new ArrayList();
	
	private HashMap titles = new HashMap();
	PageLoader coverLoader = new PageLoader();
	/**
	 * Chooses the direction of the cover prefetch window in onScrollStateChanged.
	 */
	boolean ascending = true;
	int lastScrollPosition = 0;
	/**
	 * Set by onScrollStateChanged; it is not read in this class.
	 */
	boolean scrolling = false;
	int columnCount = 3;
	int columnWidth;
	int itemHeight;
	/**
	 * Starts as 56 dp; setup turns it into pixels scaled by the font scale.
	 */
	int imageSize = 56;
	ViewFavoriteGrid gridView;
	
	public ViewFavoriteGrid(Context context) {
		super(context);
		setup();
	}
	
	public ViewFavoriteGrid(Context context, AttributeSet attr) {
		super(context, attr);
		setup();
	}
	
	// Returns the text after the first "\u7b2c", or the whole text if there is none.
	static String textAfterChapterMark(String s) {
		// A mark at the very end yields an empty string.
		int index = s.indexOf("\u7b2c");
		if (index != -1) {
			index++;
			s = s.substring(index);
		}
		return s;
	}
	
	private int indexOfItem(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (((FavoriteItem) items.get(i)).id == id) {
				return i;
			}
		}
		// Returns -1 when no item has the id.
		return -1;
	}
	
	private void setup() {
		// With a 1080 px screen and 10 dp equal to 30 px, three columns give (1080 - 180) / 3 =
		// 300 px wide cells, and cells are 1.5 times as tall, here 450 px.
		columnCount = DisplayUtils.isLargeScreen(getContext()) ? 4 : 3;
		columnWidth = (int) ((DisplayUtils.getScreenWidth(getContext()) - 6.0F
				* DisplayUtils.dipToPx(10.0F, getContext())) / columnCount);
		itemHeight = (int) (columnWidth * 1.5f);
		setNumColumns(columnCount);
		setAdapter(new FavoriteGridAdapter(this, getContext()));
		coverLoader.init(2, new CoverLoadCallback(this));
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		setOnScrollListener(this);
		gridView = this;
		imageSize = (int) (DisplayUtils.dipToPx(imageSize, getContext()) * DisplayUtils
				.getFontScale());
	}
	
	public final void release() {
		setAdapter(null);
		if (coverLoader != null) {
			coverLoader.release();
			coverLoader = null;
		}
		listener = null;
	}
	
	public final void removeItem(int id) {
		// The grid is refreshed only when an item was actually removed.
		int pos = indexOfItem(id);
		if (pos >= 0) {
			items.remove(pos);
			refresh();
		}
	}
	
	public final void addItem(FavoriteItem item) {
		// Adding does not refresh; callers call refresh after a batch.
		items.add(item);
	}
	
	public final void setListener(FavoriteItemListener l) {
		this.listener = l;
	}
	
	public final void updateItems(HashMap map) {
		for (int i = 0; i < items.size(); i++) {
			// Items with no HistoryItem in the map keep their fields; for the others, flag, name
			// and title are copied and the logo passes through DateFormatUtil.format.
			if (map.containsKey(Integer.valueOf(((FavoriteItem) items
					.get(i)).id))) {
				FavoriteItem item = (FavoriteItem) items.get(i);
				HistoryItem h = (HistoryItem) map.get(Integer
						.valueOf(item.id));
				item.upFlag = h.upFlag;
				item.name = h.mName;
				item.logo = DateFormatUtil.format(h.logoUrl);
				item.title = h.extra;
				// The title is also cached so a later refreshTitles keeps it.
				titles.put(Integer.valueOf(item.id),
						h.extra);
			}
		}
	}
	
	public final void addTitles(HashMap map) {
		// Keys are cast to Integer without checking; values are stored as given and refreshTitles
		// later casts them to String.
		for (Integer key : (Set<Integer>) map.keySet()) {
			titles.put(key, map.get(key));
		}
	}
	
	public final int[] getIds() {
		int[] list = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			list[i] = ((FavoriteItem) items.get(i)).id;
		}
		return list;
	}
	
	public final boolean isEmpty() {
		// Answers from items instead of the adapter.
		return items.size() <= 0 ? true : false;
	}
	
	public final void refresh() {
		BaseAdapter adapter = (BaseAdapter) getAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	public final void refreshTitles() {
		for (int i = 0; i < items.size(); i++) {
			FavoriteItem item = (FavoriteItem) items.get(i);
			// item.id is boxed to Integer here, matching the Integer keys stored by updateItems
			// and addTitles.
			if (titles.containsKey(item.id)) {
				item.title = (String) titles.get(item.id);
			}
		}
	}
	
	public final void clearItems() {
		items.clear();
		refresh();
	}
	
	@Override
	public void onItemClick(AdapterView viewGroup, View view, int position,
			long id) {
		if (listener != null) {
			FavoriteItem item = (FavoriteItem) viewGroup.getItemAtPosition(position);
			if (item != null) {
				listener.onFavoriteClick(item.id);
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView viewGroup, View view,
			int position, long id) {
		// Without a listener the long press is not consumed and returns false.
		if (listener != null) {
			FavoriteItem item = (FavoriteItem) viewGroup.getItemAtPosition(position);
			if (item != null) {
				int typeId = item.typeId;
				int flags = item.flags;
				listener.onFavoriteLongClick(item.id, item.name);
			}
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE :
				scrolling = false;
				// With first 6 and last 11, count is 6; the ids at positions 6 to 11 are removed
				// from the loader, positions outside items giving id 0.
				int firstPos = gridView.getFirstVisiblePosition();
				int lastPos = gridView.getLastVisiblePosition();
				int count = (lastPos - firstPos) + 1;
				// With zero or one visible cell, last is not greater than first, and no requests
				// change.
				if (lastPos > firstPos) {
					int[] requestIds = new int[count];
					for (int i = 0; i < count; i++) {
						int pos = firstPos + i;
						requestIds[i] = (pos >= 0 && pos < items.size())
								? ((FavoriteItem) items.get(pos)).id : 0;
					}
					
					coverLoader.removeRequests(requestIds);
					
					// request covers for three times the visible count, in scroll direction
					int checkCount = count * 3;
					int step = ascending ? 1 : -1;
					// Ascending walks up from first, e.g. 6 to 23 for count 6; descending walks
					// down from last, e.g. 11 down to -6, and positions outside items are skipped.
					int checkStart = ascending ? firstPos : lastPos;
					for (int i = 0; i < checkCount; i++) {
						int pos = checkStart + i * step;
						if (pos >= 0 && pos < items.size()) {
							FavoriteItem item = (FavoriteItem) items.get(pos);
							coverLoader.requestPage(item.id, item.logo);
						}
					}
				}
				
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
				scrolling = true;
				break;
			case OnScrollListener.SCROLL_STATE_FLING :
				scrolling = true;
				break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
}
