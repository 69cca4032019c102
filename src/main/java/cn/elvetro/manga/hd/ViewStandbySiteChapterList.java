/*
 * A paged network list of chapter entries: createRequest asks ApiClient for chapters using the
 * pageStart and pageCount2 set beforehand, and parseResponse appends the returned entries to
 * chapters and refreshes the adapter. Summary values from each response land in the public total,
 * hasMore and name fields. chapterListener hears about empty results, each parsed response and
 * finished loads.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.ChapterListEntry;
import cn.elvetro.manga.logic.ChapterListResult;
import cn.elvetro.manga.logic.OperationStatus;

public class ViewStandbySiteChapterList extends ViewNetListBase {

	public ViewStandbySiteChapterList(Context context) {
		super(context);
	}
	
    public ViewStandbySiteChapterList(Context context, AttributeSet attr) {
    	super(context, attr);
    }

    public ViewStandbySiteChapterList(Context context, AttributeSet attr, int defStyle) {
    	super(context, attr, defStyle);
    }
    
	@Override
	protected final OperationStatus parseResponse(Object response) {
		// Returns null for a null response, though onResponseParsed still fires; otherwise status
		// carries the result code and always has enabled set to false.
		OperationStatus status = null;
    	if (response != null) {
    		status = new OperationStatus();
    		
    		ChapterListResult result = (ChapterListResult) response;
    		status.code = result.code;
    		status.enabled = false;
    		
    		total = result.delay;//记录总数存在delay字段
    		hasMore = result.showButton;
    		name = result.tips;
    		
    		// Entries are appended, not replaced, so chapters keeps growing across responses until
    		// reset; onNoChapters fires only when the result has no entries and its code is 0.
    		if (result.chapters != null && result.chapters.length > 0) {
    			for(ChapterListEntry chapter : result.chapters) {
    				chapters.add(chapter);
    			}
    		} else if (result.code == 0) {
				if (chapterListener != null) {
					chapterListener.onNoChapters();
				}
			}
    		
    		chapterAdapter.notifyDataSetChanged();
		}
    	
		if (chapterListener != null) {
			chapterListener.onResponseParsed();
		}
		
		return status;
    }

	@Override
	protected final Object createRequest(int pageIndex) {
		ApiClient apiClient = new ApiClient();
		// pageIndex is not used: each request repeats the same pageStart and pageCount2 until the
		// setters change them.
		return apiClient.getOutsideChaps(pageStart, pageCount2);
	}
	
	private ChapterListAdapter chapterAdapter;
	
	@Override
	public final void initView(BaseAdapter adpter) {
		// The adapter argument is ignored and replaced by a ChapterListAdapter built on this view,
		// which is what the base class receives.
		chapterAdapter = new ChapterListAdapter(this);
		super.initView(chapterAdapter);
		clearPadding();
	}
	
	private ChapterListListener chapterListener;
	
	public final void setChapterListener(ChapterListListener listener) {
		chapterListener = listener;
	}
	
	private int pageStart = 0;
    public final void setPageStart(int start) {
    	pageStart = start;
    }
    
	private int pageCount2 = 0;
    public final void setPageCount(int count) {
    	pageCount2 = count;
    }
    
	ArrayList chapters = new ArrayList();
	
	int selectedPosition = -1;
	
	public int total = 0;
	public String name = "";
	public boolean hasMore = true;

	@Override
	public final void reset() {
		if (chapters != null) {
			chapters.clear();
		}
		
		// The list is cleared and the adapter notified before super.reset, so no stale rows stay
		// on screen.
		if (chapterAdapter != null) {
			chapterAdapter.notifyDataSetChanged();
		}
		
		super.reset();
	}
	
    public final void setSelectedPosition(int position) {
    	// Only positive positions are stored; 0 or a negative value leaves selectedPosition
    	// unchanged, and it starts at -1.
    	if (position > 0) {
    		selectedPosition = position;
    	}
    }
    
    @Override
	protected final void onLoadFinished() {
		if (chapterListener != null) {
			chapterListener.onLoadFinished();
		}
	}
    
    public final ChapterListEntry getChapter(int position) {
    	ChapterListEntry info = null;
    	// Out-of-range positions return null rather than throwing.
    	if (chapters != null && position >= 0 && position < chapters.size()) {
    		info = (ChapterListEntry) chapters.get(position);
    	}
    	
    	return info;
    }

    public final void refreshAdapter() {
		if (chapterAdapter != null) {
			chapterAdapter.notifyDataSetChanged();
		}    	
    }
    
	public final int getChapterCount() {    	
    	return chapters == null ? 0 : chapters.size();
    }
	
    public final ChapterListEntry findChapterById(int chapterId) {
    	if (chapters != null) {
    		// Linear scan that returns the first entry whose id matches, or null when none does.
    		for(Iterator iter = chapters.iterator(); iter.hasNext();) {
    			ChapterListEntry info = (ChapterListEntry) iter.next();
    			if (info.id == chapterId) {
    				return info;
    			}
    		}
    	}
    	
    	return null;
    }
    
    @Override
	public final void onDestroy() {
		// The base class is torn down first; the adapter and listener are then dropped, so
		// chapterListener receives no further calls.
		super.onDestroy();
		
		chapterAdapter = null;
		chapterListener = null;
	}
    
}
