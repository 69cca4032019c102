/*
 * Shows the contributors of one manga in a list under a header button, and fetches the
 * contribution info for that manga to append its records to items. setMangaId must be called
 * before a load starts, because createRequest reads mangaId each time it builds a request. Each
 * response passes through parseResponse, which appends records, fills positionsByKey and refreshes
 * the header title and url. User head images come back through onImageLoaded, which trims the
 * shared PageLoader cache around the visible rows. It then puts the new bitmap into every row of
 * that user.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.CopyrightInfo;
import cn.elvetro.manga.logic.DeliverRecord;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;

public class ViewMangaDeliverList extends ViewNetListBase implements PageLoadListener {
    DeliverListListener listener;
    protected String url;
    protected String title;
    protected String mangaName;
    protected int mangaId;
    /**
     * Holds DeliverRecord objects in list order, and is set to null by onDestroy.
     */
    List items;    
    private LinearLayout header;
    
    PageLoader imageCache; //图片缓存

    private DeliverListAdapter adapter;
    private ContributeClickListener headerClickListener;
    
    Drawable placeholder;
    
    /**
     * Keyed by Integer user id, each value lists the item positions that user's records occupy, so
     * onImageLoaded can update every matching row.
     */
    private HashMap positionsByKey = new HashMap(); // ArrayList<Integer>
    
    int index = 0;
	public ViewMangaDeliverList(Context context) {
		super(context);
	}
	public ViewMangaDeliverList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ViewMangaDeliverList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    /**
     * Joins the manga id, the URL-encoded manga name when set, and the user name and time of the
     * last loaded record. It adds usercount, the number of distinct user names loaded. If encoding
     * throws, the empty string is returned rather than a partial query.
     */
    private String buildQuery() {
		String q = "";
		try {
			String query = "?mid="+mangaId;
			if (!TextUtils.isEmpty(mangaName))
				query += "&mname="+URLEncoder.encode(mangaName, "utf8");
			String name = items != null && !items.isEmpty() ? ((DeliverRecord)items.get(items.size()-1)).userName : "";
			query += "&lastuser="+URLEncoder.encode(name, "utf8");
			
			String lasttime = items != null && !items.isEmpty() ? ((DeliverRecord)items.get(items.size()-1)).time : "";
			query += "&lasttime="+URLEncoder.encode(lasttime, "utf8");
			query += "&usercount="+countUsers();
			q = query;
		}catch(UnsupportedEncodingException e) {
			
		}
		return q;
    }
    
    /**
     * Counts distinct user names, so three records from two users give 2, and a null list gives 0.
     */
    private int countUsers() {
    	if (items == null) return 0;    	
    	
    	HashSet set = new HashSet();
    	for(DeliverRecord item:(List<DeliverRecord>)items) {
    		set.add(item.userName);
    	}
    	return set.size();
    }
    
    /**
     * A null response returns null and leaves state untouched. Otherwise status.count is the
     * number of records received, enabled is set false, and the records are appended before the
     * title and url are rebuilt.
     */
    protected final OperationStatus parseResponse(Object response) {
		if (response == null) return null;
		
		CopyrightInfo resp = (CopyrightInfo)response;
		OperationStatus status = new OperationStatus();
		status.code = resp.code;
		status.enabled = false;
		status.count = resp.items != null ? resp.items.length : 0;
		
		if (resp.items != null && resp.items.length>0) {
			// i walks the list positions the new records will take. With 5 items loaded and 3
			// received, count is 8, i runs 5 to 7, and i - count + length maps these to response
			// indexes 0 to 2.
			for(int i=items.size(), count=i+resp.items.length;i<count;i++) {
				DeliverRecord item = resp.items[i - count + resp.items.length];
	    		// A user already known gets this position added only if it is not yet in their
	    		// list, and the record is appended only in that case. An unknown user starts a new
	    		// position list.
	    		if (positionsByKey.containsKey(item.userId)) {
	    			boolean no_dup = true;
	    			Iterator iter = ((ArrayList)positionsByKey.get(item.userId)).iterator();
	    			while(iter.hasNext()) {
	    				int pos = ((Integer)iter.next()).intValue();
	    				if (pos == i) {
	    					no_dup = false;
	    					break;
	    				}
	    			}
	    			if (no_dup) {
	    				((ArrayList)positionsByKey.get(item.userId)).add(Integer.valueOf(i));
	    				items.add(item);
	    			}
	    		} else {
	    			ArrayList positions = new ArrayList();
	    			positions.add(Integer.valueOf(i));
	    			positionsByKey.put(Integer.valueOf(item.userId), positions);
	    			items.add(item);
	    		}
			}
		}
		//update
		String u = buildQuery();
		title = resp.contributionText;
		url = resp.contributionInfo + u;
		((TextView)header.findViewById(R.id.btnContribute)).setText(title);
		adapter.notifyDataSetChanged();
		return status;
	}
    
    /**
     * The page number is not used, and every request asks for the contribution info of the current
     * mangaId.
     */
    protected final Object createRequest(int page) {
		ApiClient client = new ApiClient();
		return client.getContributionInfo(mangaId);
	}
    
    /**
     * The passed adapter is replaced by a DeliverListAdapter. headerClickListener must exist
     * before super.initView, because the base class calls createHeaderView from there and that
     * attaches the listener to the header button.
     */
    public final void initView(BaseAdapter adapter) {
    	items = new ArrayList();
    	    	
    	headerClickListener = new ContributeClickListener(this);
    	this.adapter = new DeliverListAdapter(this);
    	
    	super.initView(this.adapter);
    	
    	// Head images are cached in the user head directory, with this view as listener so loaded
    	// bitmaps arrive in onImageLoaded.
    	imageCache = new PageLoader();
    	imageCache.setCacheDir(AppPaths.getUserHeadDir());
    	imageCache.init(2, this);
    	placeholder = getResources().getDrawable(R.drawable.def_head);
    }
    
    /**
     * Once items is null, late image callbacks return at the first check.
     */
    public final void onDestroy() {
    	super.onDestroy();
    	items.clear();
    	items = null;
    	headerClickListener = null;
    	adapter = null;
    	imageCache.release();
    	placeholder = null;
    }
    
    /**
     * The bitmap is kept only if a row of that user lies within one visible span on either side.
     * With rows 10 to 15 visible, range is 5 and the window is 5 to 20. The method then caches the
     * bitmap and sets it on every view tagged with one of the user's positions.
     */
    @Override
    public final void onImageLoaded(int imageId, Bitmap bitmap) {
    	if (bitmap == null || items == null || positionsByKey == null || getListView() == null)
    		return;
    	
    	int first = getFirstVisiblePosition();
    	int last   = getLastVisiblePosition();
    	if (last < first)
    		return;
    	
    	int range = last - first;
    	
    	int right = last + range;
    	int left = first - range;
    	
    	boolean valid = false;
    	for(int i=left;i<=right;i++) {
    		if (i<0 || i>=items.size()) continue;
    		if (((DeliverRecord)items.get(i)).userId == imageId) {
    			valid = true;
    			break;
    		}
    	}
    	if (!valid)
    		return;
    	
		// Recycles heads of users outside the window until the cache holds at most range*3
		// bitmaps, for example 15 here. Rows past the window are touched only if cached, and a
		// user who also appears inside the window is kept.
		for(int i=0;i<items.size();i++) {
			if (imageCache.getCacheSize() <= range * 3)
				break;
			
			if (i>=left && i<=right)
				continue;
			
			//半径之外
			if (i > right) {
				boolean cached = imageCache.hasBitmap(((DeliverRecord)items.get(i)).userId);
				if (!cached)
					continue;
			}
			
			boolean no_dup = true;
			for(int j=left;j<=right;j++) {
				if (j<0 || j>=items.size()) continue;
				if (((DeliverRecord)items.get(j)).userId == ((DeliverRecord)items.get(i)).userId) {
    	    		no_dup = false;
    	    		break;
    	    	}
    	    }
			if (no_dup) {
    	    	imageCache.recycleBitmap(((DeliverRecord)items.get(i)).userId);
    	    }
		}
		imageCache.cacheBitmap(imageId, bitmap);
		// Every position of this user is updated, since one user may hold several rows.
		ArrayList positions = (ArrayList)positionsByKey.get(Integer.valueOf(imageId));
		Iterator iter = positions.iterator();
		while(iter.hasNext()) {
			int pos = ((Integer)iter.next()).intValue();
			ImageView imageView = (ImageView)findViewWithTag(pos);
			if (imageView != null)
				imageView.setImageBitmap(bitmap);
		}
    }
    
    public final void setListener(DeliverListListener listener) {
    	this.listener = listener;
    }
    
    public final void setMangaId(int mangaId) {
    	this.mangaId = mangaId;
    }    

    public final void setMangaName(String mangaName) {
    	this.mangaName = mangaName;
    }

    /**
     * Keeps the header so parseResponse can change the contribute button text.
     */
    protected final View createHeaderView() {
    	header = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.view_deliver_list_header, null);
    	header.findViewById(R.id.btnContribute).setOnClickListener(headerClickListener);
    	return header;
    }
    
    /**
     * No extra work after a load, because parseResponse already notifies the adapter.
     */
    protected final void onLoadFinished() {
    	
    }
}
