/*
 * Shows MangaItem covers supplied by a ListLoader. buildParam calls the loader set through
 * setDataProvider, and parseResult replaces items with the returned list and refreshes the
 * adapter. Titles are merged into titleMap by addTitles and addTitlesFromBooks. Covers follow the
 * same PageLoader scheme as the download grid, requested by mangaId with each item's coverUrl on
 * scroll idle and trimmed to a 1.5x window in onPageLoaded. release nulls items and imageLoader,
 * and load and onPageLoaded assume clearAdapter has run.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.MangaItem;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HDViewUserMangaGrid extends HDViewAsyncBaseGrid implements PageLoadListener {
	PageLoader imageLoader;
	/**
	 * Title per manga id; entries are merged in, and only release clears them.
	 */
	HashMap titleMap = new HashMap();
	ArrayList<MangaItem> items = new ArrayList<MangaItem>();
	/**
	 * True while the user touches or flings the grid, false after scroll idle.
	 */
	boolean loading = false;
	boolean scrollDown = true;
	int tempCount = 0;
	private UserMangaGridAdapter adapter;
	private ListLoader dataProvider;

	public HDViewUserMangaGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HDViewUserMangaGrid(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public HDViewUserMangaGrid(Context context){
		super(context);
	}

	static void setCoverImage(ImageView imageView, Bitmap coverBitmap)
	{
		int resId;
		if(coverBitmap != null)
		{
			imageView.setImageBitmap(coverBitmap);
			imageView.setTag(R.id.HDViewAsyncBaseGridCoverKey, true);
		}
		else
		{
			resId = R.drawable.background_manga_grid_default;
			imageView.setImageResource(resId);
			imageView.setTag(R.id.HDViewAsyncBaseGridCoverKey, false);
		}
	}
	
	/**
	 * A null result leaves items empty; otherwise its contents, which must be an ArrayList,
	 * replace the old ones. items is recreated if release nulled it. The status is always code 0,
	 * count 0, disabled.
	 */
	@Override
	protected final OperationStatus parseResult(Object result) {
		OperationStatus status = new OperationStatus();
		status.code = 0;
		status.count = 0;
		status.enabled = false;
		
		if(result == null)
		{
			if(items == null)
			{
				items = new ArrayList();
			}
			else
			{
				items.clear();
			}
		}
		else
		{
			if(items == null)
			{
				items = new ArrayList();
			}
			else
			{
				items.clear();
			}
			items.addAll((ArrayList) result);
		}
		
		notifyDataChanged();
		
		return status;
	}

	/**
	 * Removes only the first item with that mangaId and does not notify the adapter.
	 */
	public final void removeItem(int itemId)
	{
		if(items != null)
		{
			int count = items.size();
			for(int i=0; i<count; i++)
			{
				if(((MangaItem) items.get(i)).mangaId == itemId)
				{
					items.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Same window as the download grid. Example: with visible positions 0 to 9, cacheDelta is 15
	 * and extra 5, so scrolling up extends the kept range five positions above the first visible
	 * one and recycles the rest while the cache exceeds 15.
	 */
	@Override
	public final void onPageLoaded(int index, Bitmap bitmap) {
		if(bitmap != null && items != null)
		{
			int firstIndex, lastIndex, deltaIndex, cacheDelta;
			int i;

			firstIndex = getFirstVisiblePosition();
			lastIndex = getLastVisiblePosition();
			deltaIndex = lastIndex - firstIndex + 1;
			cacheDelta = (int) (1.5f * deltaIndex);
			
			ImageView view = (ImageView) findViewWithTag(index);
			if(view != null)
			{
				setCoverImage(view, bitmap);
			}
			
			// keep the extra cached range on the side the list is scrolling to
			int extra = (cacheDelta - deltaIndex);
			if(scrollDown)
			{
				lastIndex += extra;
			}
			else
			{
				firstIndex -= extra;
			}
			
			i = 0;
			while((i < items.size()) && (imageLoader.getCacheSize() > cacheDelta))
			{
				if(i < firstIndex || i > lastIndex)
				{
					MangaItem recycle = (MangaItem) items.get(i);
					imageLoader.recycleBitmap(recycle.mangaId);
				}
				i++;
			}
			imageLoader.cacheBitmap(index, bitmap);

		}
	}

	@Override
	public final void reload(GridLoadListener loadListener) {
		super.reload(loadListener);
	}

	@Override
	protected final void onScrollFling() 
	{
		super.onScrollFling();
		loading = true;
	}

	@Override
	protected final void onScrollTouch() 
	{
		super.onScrollTouch();
		loading = true;
	}

	public final void setDataProvider(ListLoader loader)
	{
		dataProvider = loader;
	}
	
	/**
	 * Left empty, so a scheduleLoad call starts no load here.
	 */
	@Override
	protected final void scheduleLoad()
	{
		return;
	}
	
	/**
	 * Copies every entry into titleMap, overwriting the same ids; keys must be Integer.
	 */
	public final void addTitles(HashMap titles)
	{
		Iterator titleItors = titles.keySet().iterator();
		Integer titleId;
		Object strTitle;
		
		while(titleItors.hasNext())
		{
			titleId = (Integer) titleItors.next();
			strTitle = titles.get(titleId);
			titleMap.put(titleId, strTitle);
		}
	}
	
	/**
	 * Takes each title from the HistoryItem's extra field; every value must be a non-null
	 * HistoryItem and every key an Integer.
	 */
	public final void addTitlesFromBooks(HashMap books)
	{
		Iterator titleItors = books.keySet().iterator();
		Integer titleId;
		String strTitle;
		HistoryItem bookItem;
		
		while(titleItors.hasNext())
		{
			titleId = (Integer) titleItors.next();
			bookItem = (HistoryItem) books.get(titleId);
			strTitle = bookItem.extra;
			titleMap.put(titleId, strTitle);
		}
	}

	/**
	 * This and notifyDataInvalidated are no-ops before clearAdapter and after release.
	 */
	@Override
	public final void notifyDataChanged()
	{
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void notifyDataInvalidated() {
		if(adapter != null)
		{
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Creates the adapter and a fresh PageLoader before handing the adapter to setupGrid.
	 */
	@Override
	public final void clearAdapter() {
		adapter = new UserMangaGridAdapter(this);
		imageLoader = new PageLoader();
		imageLoader.init(1, this);
		setupGrid(adapter);
	}
	
	/**
	 * Only shows the loading box; no data request starts here.
	 */
	protected final void loadNextPage() {
		super.showLoading(0);
	}

	protected final void resetPages() {
		super.hideLoadingBox();
	}

	/**
	 * After this, getItemCount reports 0 and getItemIds returns null.
	 */
	@Override
	public final void release() 
	{
		if(items != null)
		{
			items.clear();
		}
		items = null;
		adapter = null;
		titleMap.clear();
		if(imageLoader != null)
		{
			imageLoader.release();
		}
		imageLoader = null;
		super.release();
	}
	
	/**
	 * Empties items, drops queued cover requests and refreshes the adapter so old rows vanish
	 * before the base load.
	 */
	@Override
	public final void load() 
	{
		if(items != null)
		{
			items.clear();
		}
		imageLoader.clearQueue();
		notifyDataChanged();
		super.load();
	}

	/**
	 * Prefetch works as in the download grid, with requests carrying each item's coverUrl.
	 */
	@Override
	protected final void onScrollIdle() {
		super.onScrollIdle();
		loading = false;
		
		int startIndex = getFirstVisiblePosition();
		int lastIndex = getLastVisiblePosition();
		int deltaIndex = lastIndex - startIndex + 1;
		int itemCount = items.size();
		if(startIndex >= 0 && itemCount > lastIndex)
		{
			int mangaIds[] = new int[deltaIndex];
			for(int i=0; i<mangaIds.length; i++)
			{
				int curIndex = i + startIndex;
				mangaIds[i] = curIndex >= 0 && curIndex < items.size() ? ((MangaItem) items.get(curIndex)).mangaId : 0;
			}
			imageLoader.removeRequests(mangaIds);	
			

			int firstIndex = startIndex;
			int curIndex, step;
			
			int windowSize = 2 * deltaIndex;
			ImageView imgCover;
			
			// request covers for twice the visible range, starting at the edge the list is scrolling from
			if(scrollDown)
			{
				step = 1;
				firstIndex = startIndex;
			}
			else
			{
				step = -1;
				firstIndex = lastIndex;
			}
			
			for(int i=0; i<windowSize; i++)
			{
				curIndex = firstIndex + i * step;
				if(curIndex >= 0 && curIndex < items.size())
				{
					imgCover = (ImageView) findViewWithTag(((MangaItem) items.get(curIndex)).mangaId);
					if(imgCover == null || !(Boolean)imgCover.getTag(R.id.HDViewAsyncBaseGridCoverKey))
					{
						imageLoader.requestPage(((MangaItem) items.get(curIndex)).mangaId, ((MangaItem) items.get(curIndex)).coverUrl);
					}
				}
			}
		}
	}

	@Override
	protected final Object buildParam() {
		Object param;
		
		if(dataProvider != null)
		{
			param = dataProvider.load();
		}
		else
		{
			param = null;
		}
		
		return param;
	}


	public final int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Returns null, not an empty array, when there are no items; otherwise ids in list order, e.g.
	 * items 5 and 9 give [5, 9].
	 */
	public final int[] getItemIds()
	{
		int itemIds[];
		
		if(items == null || items.size() == 0)
		{
			itemIds = null;
		}
		else
		{
			itemIds = new int[items.size()];
			Iterator itor = items.iterator();
			int i = 0;
			while(itor.hasNext())
			{
				itemIds[i] = ((MangaItem)itor.next()).mangaId;
				i++;
			}
		}
		
		return itemIds;
	}
}
