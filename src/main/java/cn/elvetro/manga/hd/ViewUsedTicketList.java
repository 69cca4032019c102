/*
 * A list of tickets fetched by category and keyword, with a local TicketManager store as fallback
 * and cache. parseResponse either saves server results and rereads the active tickets for the
 * category, or falls back to the stored ones. It then rebuilds ticketIdsByKey, which maps each
 * comic id to the ids of tickets for that comic. Cover images load through a PageLoader keyed by
 * comic id, and onPageLoaded uses the map to update each ImageView tagged with a matching ticket
 * id while evicting covers far from the visible rows. initView must run first, as it creates the
 * manager, loader and map.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ComicInfo;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.TicketList;
import cn.elvetro.manga.logic.TicketManager;

public class ViewUsedTicketList extends ViewNetListBase implements PageLoadListener {

	public ViewUsedTicketList(Context context) {
		super(context);
	}
	
    public ViewUsedTicketList(Context context, AttributeSet attr) {
    	super(context, attr);
    }

    public ViewUsedTicketList(Context context, AttributeSet attr, int defStyle) {
    	super(context, attr, defStyle);
    }

	private final int viewType = 3;
	
	List tickets;
	private Map ticketIdsByKey;
	
	private int category;
	private String keyword;	
	private UsedTicketAdapter ticketAdapter;	
	private TicketManager ticketManager;	
	PageLoader imageLoader;
	int pendingCount;
	
	@Override
	public final void onPageLoaded(int key, Bitmap bitmap) {
		if (bitmap != null && tickets != null && ticketIdsByKey != null) {
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();	    	
	    				
			// The window spans the visible rows plus as many again on each side; for example,
			// visible rows 10 to 14 give diff 4, start 6 and end 18.
			if (last >= first) {	    		
	    		final int diff = last - first;
	    		int end = last + diff;
	    		int start = first - diff;
	    		
	    		boolean ok = false;
	    		// A bitmap is accepted only if some ticket in that window has the matching comic
	    		// id.
	    		for(int pos = start; pos <= end; pos++) {
	    			if (pos >= 0 && pos < tickets.size()) {
	    				ComicInfo info = (ComicInfo) tickets.get(pos);
	    				if (info.comicBase.id == key) {
	    					ok = true;
	    					break;
	    				}
	    			}
	    		}
	    		
	    		if (!ok) {
					return;// the bitmap belongs to no ticket near the visible range
				}
	    		
	    		// while the cache is large, free bitmaps of tickets outside the range
	    		for(int pos = 0; pos < tickets.size() && imageLoader.getCacheSize() > diff * 3; pos++) {
	    			// The loop stops once the cache holds no more than diff * 3 bitmaps, 12 in the
	    			// example above; rows before start qualify as they are, rows after end only
	    			// when their cover is cached, and a cover still used by a row inside the
	    			// window is kept.
	    			if (pos < start || (pos > end && imageLoader.hasBitmap(((ComicInfo) tickets.get(pos)).comicBase.id))) {
	    				boolean wanted = false;
	    				for(int posn = start; posn <= end; posn++) {
	    					if (posn >= 0 && posn < tickets.size()) {
	    						if (((ComicInfo) tickets.get(posn)).comicBase.id 
	    								== ((ComicInfo) tickets.get(pos)).comicBase.id) {
	    							wanted = true;
	    							break;
	    						}
	    					}
	    				}
	    				
	    				if (!wanted) {
	    					imageLoader.recycleBitmap(((ComicInfo) tickets.get(pos)).comicBase.id);
	    				}
	    			} //end if out of visible range
	    		}//end for
	            
	    		//cache bitmap to memory
	            imageLoader.cacheBitmap(key, bitmap);        		
	            // The key matched a ticket in the window, and the index is rebuilt whenever
	            // tickets change, so it has an entry here; one comic can cover several ticket
	            // cells.
	            List ticketIds = (List) ticketIdsByKey.get(key);
	            for(Iterator iter = ticketIds.iterator(); iter.hasNext();) {
	            	int ticketId = (Integer) iter.next();
	            	
	            	//update cell UI
	        		ImageView image = (ImageView) findViewWithTag(ticketId);
	        		if (image != null) {
	        			image.setImageBitmap(bitmap);
	        		}
	            }
	        }//end if first <= last
		}
	}
	
	/**
	 * Drops the current list and index, then rereads the stored active tickets for the current
	 * category.
	 */
	private void reloadTickets() {
		if (tickets != null) {
			tickets.clear();
		}
		if (ticketIdsByKey != null) {
			ticketIdsByKey.clear();
		}
		
		tickets = ticketManager.getActiveTickets(category);	
		rebuildIndex();
	}
	
    private void rebuildIndex() {    	
    	// Does nothing before initView; for example tickets (id 1, comic 5), (id 2, comic 5) and
    	// (id 3, comic 8) give {5: [1, 2], 8: [3]}.
    	if (ticketIdsByKey != null && tickets != null) {
    		ticketIdsByKey.clear();
    		
    		List ticketIds = null;
    		for(Iterator iter = tickets.iterator(); iter.hasNext();) {
    			ComicInfo info = (ComicInfo) iter.next();
    			if (ticketIdsByKey.containsKey(info.comicBase.id)) {
    				((List) ticketIdsByKey.get(info.comicBase.id)).add(info.id);
    			} else {
    				ticketIds = new ArrayList();
    				ticketIds.add(info.id);
    				ticketIdsByKey.put(info.comicBase.id, ticketIds);
    			}
    		}
    	}
    }
    
	@Override
	protected final OperationStatus parseResponse(Object response) {
		OperationStatus status = new OperationStatus();
		
		// Without a response the stored tickets are shown, reported as code 0 with their count.
		if (response == null) {
			reloadTickets();
			status.code = 0;
			status.enabled = false;
			status.count = tickets.size();
		} else {
			TicketList result = (TicketList) response;
			// On a nonzero return code the stored tickets stand in, and status is filled only when
			// there is at least one; otherwise it is returned as constructed.
			if (result.returnCode != 0) {
				reloadTickets();
				if (tickets != null && tickets.size() > 0) {
					status.code = 0;
					status.enabled = false;
					status.count = tickets.size();
				}
			} else {					
				status.code = result.returnCode;
				status.enabled = false;
				
				if (result.tickets != null && result.tickets.length > 0) {
					// count is the number the server sent, which can differ from the active
					// tickets reread below for the category.
					status.count = result.tickets.length;
					
					ComicInfo[] newTickets = result.tickets;
					
					// Server tickets are saved and the list reread only while the manager is open;
					// if it is not, the current list stays and only the index is rebuilt.
					if (ticketManager != null && ticketManager.isOpen()) {
						if (tickets != null) {
							tickets.clear();
						}						
						
						ticketManager.saveTickets(newTickets);
						tickets = ticketManager.getActiveTickets(category);
					}
					
					rebuildIndex();
				} else {
					// A successful response with no tickets empties the list, so the view shows
					// none.
					if (tickets != null) {
						tickets.clear();
					}
					rebuildIndex();
				}
			}
		}
		
		if (ticketAdapter != null) {
			ticketAdapter.notifyDataSetChanged();
		}
		
		return status;
	}

	@Override
	protected final Object createRequest(int pageIndex) {
		ApiClient apiClient = new ApiClient();
		// pageIndex is not used; every request carries the category and keyword last passed to
		// setFilter.
		return apiClient.getUserTicket(category, keyword);
	}

	public final void setFilter(int filter, String keyword) {
		category = filter;
		this.keyword = keyword;
	}
	
	@Override
	public final void initView(BaseAdapter adapter) {
		// The adapter argument is ignored; the manager, loader and map are created before
		// super.initView receives UsedTicketAdapter.
		ticketAdapter = new UsedTicketAdapter(this);
		
		ticketManager = new TicketManager(getContext());
		
		imageLoader = new PageLoader();
		imageLoader.init(viewType, this);
		
		ticketIdsByKey = new HashMap();
		
		super.initView(ticketAdapter);
	}
	
	@Override
	protected final void onLoadFinished() {
		
	}
	
	/**
	 * Returns the list field itself, which is null after onDestroy.
	 */
	public final List getTickets() {
		return tickets;
	}

    @Override
	public final void onDestroy() {
		// After the base teardown, the map and list are emptied and dropped, the manager closed
		// and the loader released.
		super.onDestroy();
		
		if (ticketIdsByKey != null) {
			ticketIdsByKey.clear();
			ticketIdsByKey = null;
		}
		
		if (tickets != null) {
			tickets.clear();
			tickets = null;
		}
		
		if (ticketManager != null) {
			ticketManager.close();
			ticketManager = null;
		}
		
		if (imageLoader != null) {
			imageLoader.release();
			imageLoader = null;
		}
	}
}
