/*
 * Shows a paged grid of manga fetched over the network, with cover images loaded separately.
 * buildParam asks the data provider for the item at itemCount, and parseResult takes each response
 * and appends only the manga whose id is not already in mangaList. When scrolling settles,
 * onScrollIdle queues cover requests for two screens in the scroll direction. Each bitmap that
 * arrives goes through onPageLoaded, which shows it and trims the loader cache to a window around
 * the visible items. setupGrid must run before load, release, onScrollIdle or onPageLoaded, since
 * they use imageLoader without a null check.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.MangaInfo;
import cn.elvetro.manga.logic.MangaListResponse;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;

import java.util.ArrayList;
import java.util.List;

public class HDViewNetMangaGrid extends HDViewAsyncBaseGrid implements PageLoadListener
{
	MangaDataProvider pageDataSource;
	/**
	 * Holds MangaInfo items in grid order; onScrollIdle and onPageLoaded index it by grid
	 * position.
	 */
	List mangaList = new ArrayList();
	private NetMangaGridAdapter gridAdapter = new NetMangaGridAdapter(this);
	private MangaItemClickListener scrollListener = new MangaItemClickListener(this);
	/**
	 * Counts every item received, duplicates included, so it is the offset of the next page rather
	 * than mangaList.size(); e.g. a page of 20 with 2 duplicates leaves itemCount 20 and size 18.
	 */
	private int itemCount = 0;
	/**
	 * True while the user drags or flings, and false again once scrolling goes idle.
	 */
	boolean loading = false;
	
    public HDViewNetMangaGrid(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
     
    public HDViewNetMangaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
     
    public HDViewNetMangaGrid(Context context) {
        super(context);
    }
    
	@Override
	protected final OperationStatus parseResult(Object result) {
	       // A null response yields a null status and leaves mangaList and itemCount untouched.
	       if(result == null)
	        	return null;
	        
	    	MangaListResponse listResponse = (MangaListResponse)result;        	
			OperationStatus loadResult = new OperationStatus();
			loadResult.code = listResponse.returnCode;
			// hasNext becomes the enabled flag of the returned status.
			loadResult.enabled = listResponse.hasNext;
			
			if(listResponse.mangaInfos != null)
			{
				itemCount += listResponse.mangaInfos.length;
				int itemAdded = 0;
				for(MangaInfo item: listResponse.mangaInfos)
				{
					boolean dup = false;
					// A linear scan by mangaId, so each page costs page size times list size
					// comparisons.
					for(Object chk: mangaList)
					{
						if(item.mangaId == ((MangaInfo)chk).mangaId)
						{
							dup = true;
							break;
						}
					}
					
					if(!dup)
					{
						mangaList.add(item);
						itemAdded++;
					}
				}
				// count reports only newly added items; when mangaInfos is null it keeps the
				// OperationStatus default.
				loadResult.count = itemAdded;
			}
			return loadResult;
	}
	
	/**
	 * Direction flag read by onScrollIdle and onPageLoaded to pick the side that is prefetched and
	 * kept.
	 */
	boolean forward = true;
	int firstVisible = 0;
	PageLoader imageLoader;
	
	@Override
	public final void onPageLoaded(int requestId, Bitmap result) 
	{
		if(result != null && mangaList != null)
		{
			int firstVisible = getFirstVisiblePosition();
			int lastVisible = getLastVisiblePosition();
			// One screen of items; e.g. visible positions 10..19 give 10.
			int obtainCount = lastVisible - firstVisible + 1;
			
			// requestId is the manga id passed to requestPage, so this finds the view tagged with
			// that id, or null when it is off screen and only the cache gets the bitmap.
			ImageView iv = (ImageView)findViewWithTag(requestId);
			if(iv != null)
				setImageOrPlaceholder(iv, result);
			
			int cacheBegin;
			int cacheEnd;
			
			// The keep-window is the visible screen and the next one in scroll direction, as
			// onScrollIdle requests them. Example: visible 10..19 keeps 10..29 forward and 0..19
			// backward.
			if(forward)
			{
				cacheBegin= firstVisible;
				cacheEnd= lastVisible + obtainCount;
			}
			else
			{
				cacheBegin= firstVisible - obtainCount;
				cacheEnd= lastVisible;			
			}
			
			// While the cache holds more than a screen, recycle bitmaps outside the keep-window
			for(int i = 0; i < mangaList.size() && imageLoader.getCacheSize() > obtainCount; i++)
			{
				if(i < cacheBegin || i > cacheEnd)
				{
					MangaInfo item = (MangaInfo)mangaList.get(i);
					// The loop condition re-reads getCacheSize after each recycle, so trimming
					// stops as soon as the cache is down to one screen.
					imageLoader.recycleBitmap(item.mangaId);
				}
			}
			
			// Cached after the trim, so this pass never recycles the bitmap that just arrived.
			imageLoader.cacheBitmap(requestId, result);
		}
	}
	
	/**
	 * Tag hdview_tag_1 records whether a real cover is shown; onScrollIdle skips requests for
	 * views where it is true.
	 */
	static void setImageOrPlaceholder(ImageView iv, Bitmap b)
	{
		if(b != null)
		{
			iv.setImageBitmap(b);
			iv.setTag(R.id.hdview_tag_1, true);
		}
		else
		{
			iv.setImageResource(R.drawable.img_nopic_manga);
			iv.setTag(R.id.hdview_tag_1, false);
		}
	}
	
	@Override
	protected final Object buildParam() {
		
		// itemCount is the offset of the next item to fetch; with no provider there is no request
		// parameter.
		return (pageDataSource != null)?pageDataSource.getItemAt(itemCount):null;
	}
	
	@Override
	public void setupGrid(BaseAdapter adapter) 
	{	
		// The adapter argument is set aside and a new grid-owned adapter is installed.
		gridAdapter = new NetMangaGridAdapter(this);
		super.setupGrid(gridAdapter);
		
		int gridColumns = getContext().getResources().getInteger(R.integer.hd_lmview_columns);
		this.setColumns(gridColumns);
		
		this.setOnItemClickListener(scrollListener);
		
		imageLoader = new PageLoader();
		imageLoader.init(1, this);
	}
	
	public final void setPageDataSource(MangaDataProvider pds)
	{
		pageDataSource = pds;
	}
	
	public final void setCacheSize(int cacheSize)
	{
		if(imageLoader != null)
			imageLoader.setMaxThreads(cacheSize);
	}
	
	@Override
	public final void release()
	{
		// Clears items, adapter, queue and cache before the loader itself is released.
		loadNextPage();
		
		if(imageLoader != null)
			imageLoader.release();
		
		super.release();
	}
	
	@Override
	public final void load() 
	{
		// Empties the list and resets itemCount so buildParam starts again from offset zero.
		loadNextPage();
		super.load();
	}
	
	@Override
	protected final void onScrollIdle()
	{
		super.onScrollIdle();
		loading = false;
		
		int firstV = getFirstVisiblePosition();
		int lastV = getLastVisiblePosition();
		int screenItems = lastV - firstV + 1;
		int count = mangaList.size();
		
		// Stops while nothing is visible or the list does not yet cover the last visible position,
		// e.g. while it is empty.
		if(firstV < 0 || count <= lastV)
			return;
		
		int[] mangaIds = new int[screenItems];
		for(int i = 0; i < mangaIds.length; i++)
		{
			 int pos = firstV + i;
			 mangaIds[i] = (pos >= 0 && pos < mangaList.size())?((MangaInfo)mangaList.get(pos)).mangaId:0;
		}
		
		imageLoader.removeRequests(mangaIds);
		
		// Request logos for two screens, starting from the visible edge in scroll direction
		int j;
		
		
		// Example: with 10 items visible at 10..19, forward requests 10..29 and backward requests
		// 19 down to 0.
		int nextCacheCount = screenItems*2;
		int nextStartFrom;
		int nextStep;

		if(forward)
		{
			nextStartFrom = firstV;
			nextStep= 1;
		}
		else
		{
			nextStartFrom = lastV;
			nextStep= -1;
		}
		
		for(int i = 0; i < nextCacheCount; i++)
		{
			j = nextStartFrom + i*nextStep;
			if(j>= 0 && j< mangaList.size())
			{
				ImageView iv = (ImageView)findViewWithTag(((MangaInfo)mangaList.get(j)).mangaId);
				// Views off screen are always requested; visible ones only when they still show
				// the placeholder.
				if(iv == null || !(Boolean)iv.getTag(R.id.hdview_tag_1))
					imageLoader.requestPage(((MangaInfo)mangaList.get(j)).mangaId,((MangaInfo)mangaList.get(j)).logoUrl);
			}
		}
	}
	
	@Override
	protected final void onScrollTouch() 
	{
		super.onScrollTouch();
		// Marks loading while the user drags the grid.
		loading = true;
	}
	
	@Override
	protected final void onScrollFling() 
	{
		super.onScrollFling();
		loading = true;
	}
	
	private void loadNextPage()
	{
		// Resetting itemCount restarts paging at offset zero.
		itemCount = 0;
		mangaList.clear();
		gridAdapter.notifyDataSetChanged();
		imageLoader.clearQueue();
		imageLoader.clearCache();
	}
}
