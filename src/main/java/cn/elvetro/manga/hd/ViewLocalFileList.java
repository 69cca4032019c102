/*
 * Browses local folders as a list with folder, image and archive icons, and loads image thumbnails
 * in the background through BitmapLoader2. setup must run before initViews, which inflates the
 * layout, wires the adapter and listeners, and lists currentFolder. Clicking a row either reports
 * a file whose extension matches typeFilter to the PathListener or opens the row as a folder.
 * depth and positionHistory grow on each descent and shrink in goBack, which climbs to the parent
 * while canGoBack finds the current path still below rootDir. Thumbnails arrive through
 * onBitmapLoaded, which trims the cache and updates the ImageView tagged with the bitmap key.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.elvetro.manga.logic.FileItem;
import cn.elvetro.manga.logic.BitmapLoadListener;
import cn.elvetro.manga.logic.BitmapLoader2;
import cn.elvetro.manga.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewLocalFileList extends RelativeLayout 
	implements BitmapLoadListener {
	
	BitmapLoader2 thumbnailCache = new BitmapLoader2();
	/**
	 * Position of the last image row bound; a next position that is equal or larger counts as
	 * scrolling forward for preloading.
	 */
	int lastScrollPosition = 0;
	int depth = 0;
	ListView listView;
	
	/**
	 * One Integer per folder level, kept the same size as depth: both start at one in initViews,
	 * grow together on descent and shrink together in goBack.
	 */
	ArrayList positionHistory; 
	PathListener pathListener;
	
	private String rootDir;
	private String currentDir;		
	private FileListAdapter adapter;
	
    private int filterMode;
    /**
     * Bit set over FileItem.FLAG_MASKS; zero makes no file selectable, so each click tries to open
     * the row as a folder.
     */
    int typeFilter;
    
	private FileItem currentFolder;	
	
    List files;
	
    public ViewLocalFileList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public ViewLocalFileList(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

    public ViewLocalFileList(Context context) {
	    super(context);
    }

    /**
     * Positions outside files and null entries are ignored.
     */
    static void onFileClicked(ViewLocalFileList list, int position) {
    	if (position >= 0 && position < list.files.size()) {
    		FileItem file = (FileItem) list.files.get(position);
    		if (file != null) {
    			//检查文件扩展名是否属于过滤的类型
    			boolean matched = false;
    			if (list.typeFilter != 0) {
    				search:
    				for (int t = 0; t < FileItem.FLAG_MASKS.length; t++) {
    					// A mask counts only when all its bits are set in typeFilter; the
    					// TYPE_FILTERS entry at the same index lists the extensions, compared
    					// case-sensitively with fileType.
    					if ((list.typeFilter & FileItem.FLAG_MASKS[t]) == FileItem.FLAG_MASKS[t]) {
    						String[] extensions = FileItem.TYPE_FILTERS[t];
    						for (String ext : extensions) {
    							if (ext.equals(file.fileType)) {
    								matched = true;
    								break search;
    							}
    						}
    					}
    				}
    			}
    			
    			// A non-matching row is opened as a folder, and depth and positionHistory are
    			// advanced first so goBack can undo the step.
    			if (matched) {
    				if (list.pathListener != null) {
    					list.pathListener.onFileSelected(file);
    				}
    			}
    			else {
    				//进入目录
    				list.depth++;
    				list.positionHistory.add(0);
    				list.openFolder(file);
    			}
    		}
    	}
    }

    /**
     * Picks the icon by kind: a folder icon, an image's cached thumbnail or a placeholder plus a
     * load request, an archive icon, or a transparent fill for anything else.
     */
    static void bindFileItem(ViewLocalFileList list, FileItemHolder holder, int position) {
    	int step = 1;
    	FileItem file = (FileItem) list.files.get(position);
    	// A reused row loses its old tag, so a late thumbnail for its previous file cannot be
    	// found by onBitmapLoaded and drawn here.
    	holder.icon.setTag(null);
    	if (file.isDirectory()) {
    		holder.icon.setImageResource(R.drawable.local_manga_dir2);
    	}
    	else if (FileItem.containsIgnoreCase(FileItem.IMAGE_EXTS, file.fileType)) {
    		// Compares with the previous bound position to guess the scroll direction, e.g.
    		// binding 20 after 15 counts as forward.
    		boolean forward = position >= list.lastScrollPosition;
    		list.lastScrollPosition = position;
    		
    		int firstVisibleItem = list.listView.getFirstVisiblePosition();
    		int lastVisibleItem = list.listView.getLastVisiblePosition();
    		// The same thum_ key is used for the cache entry, the load request and the ImageView
    		// tag, and it must match in all three.
    		String key = "thum_" + file.path;
    		Bitmap bitmap = list.thumbnailCache.getBitmap(key);
    		holder.icon.setTag(key);
    		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		if (bitmap != null) {
    			holder.icon.setImageBitmap(bitmap);
    		}
    		else {
    			holder.icon.setImageResource(R.drawable.local_manga_pic2);
    			if (lastVisibleItem > firstVisibleItem) {
    				// Visible rows' keys go to removeRequests, then twice the visible span is
    				// queued in the scroll direction; e.g. first 10 and last 18 give keys for 10
    				// to 17, then forward queues 10 to 25 and backward 18 down to 3.
    				String[] keys = new String[lastVisibleItem - firstVisibleItem];
    				for (int i = 0; i < keys.length; i++) {
    					int index = firstVisibleItem + i;
    					keys[i] = index >= 0 && index < list.files.size() ? "thum_" + ((FileItem) list.files.get(index)).path
    							: "";
    				}
    				//取消可见范围之外的请求
    				list.thumbnailCache.removeRequests(keys);
    				
    				//按滚动方向预加载两屏缩略图
    				int count = (lastVisibleItem - firstVisibleItem) * 2;
    				if (!forward) {
    					step = -1;
    				}
    				int first = forward ? firstVisibleItem : lastVisibleItem;
    				for (int i = 0; i < count; i++) {
    					int index = first + i * step;
    					if (index >= 0 && index < list.files.size()) {
    						FileItem item = (FileItem) list.files.get(index);
    						list.thumbnailCache.enqueue("thum_" + item.path, item.path, index);
    					}
    				}
    			}
    			// The bound row itself is queued even when the visible range is not yet known.
    			list.thumbnailCache.enqueue(key, file.path, position);
    		}
    	}
    	else if (FileItem.containsIgnoreCase(FileItem.ARCHIVE_EXTS, file.fileType)) {
    		holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    		holder.icon.setImageResource(R.drawable.local_manga_zip2);
    	}
    	else {
    		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		holder.icon.setImageResource(R.color.hd_transparent);
    	}
    	holder.name.setText(file.fileName);
    }
    
    /**
     * currentDir and currentFolder are set before refresh, since refresh lists currentFolder; the
     * new path is then reported to the PathListener.
     */
    private void openFolder(FileItem fileItem) {
    	String oldFolder = currentDir;
    	
    	currentDir = fileItem.path;
    	currentFolder = fileItem;
    	
    	refresh();
    	
    	if (this.pathListener != null) {
    		pathListener.onPathChanged(currentDir);
    	}
    }
    
    /**
     * Replaces files with currentFolder's children under filterMode and scrolls back to the top;
     * files, adapter and listView must already exist, which initViews sets up.
     */
    private void refresh() {
    	files.clear();
    	files.addAll(currentFolder.listChildren(filterMode));
    	    	
    	adapter.notifyDataSetChanged();
    	listView.setSelection(0);
    }
    
	/**
	 * 获取滚动位移
	 */
    final int getScrollOffset() {
    	// Assumes every row has the first visible row's height, e.g. 80 px rows with position 5
    	// first and its top at -30 give 80 * 5 + 30 = 430; any exception leaves 0.
    	int scropY = 0;
    	
    	try {
	    	View v = listView.getChildAt(0);
			if (v != null) {
				int index = listView.getFirstVisiblePosition();
				int top = v.getTop();
				//获取列表已经滚动的高度
				scropY = v.getHeight() * index - top;
			}
    	}catch (Exception e) {
    	}  
		
		return scropY;
    }
    
	/**
	 * Must run after setup, because refresh lists currentFolder.
	 */
	public final void initViews() {		
	    files = new ArrayList();
	    adapter = new FileListAdapter(this);
	    
	    thumbnailCache.setListener(this);
    
	    LayoutInflater inflater = LayoutInflater.from(getContext());
	    View view = inflater.inflate(R.layout.local_file_list, this, true);
	    
        listView = (ListView)view.findViewById(R.id.list);
        listView.setAdapter(adapter);        
        listView.setOnItemClickListener(new FileItemClickListener(this));
        
        this.listView.setOnScrollListener(new FileListScrollListener(this));
		
        this.depth = 1;
		this.positionHistory = new ArrayList(); 
		this.positionHistory.add(0);

        refresh(); 
	}
		
	public final void setPathListener(PathListener l) {
	    pathListener = l;
	}
	
    @Override
    public final void onBitmapLoaded(String key, Bitmap b, int position) {
    	if (b == null) return;

    	int first = listView.getFirstVisiblePosition();
    	int last = listView.getLastVisiblePosition();
    	
    	if (last < first) return;
    	
    	int visibleCount = last - first;
                
        // Results for rows more than visibleCount rows from the visible range are dropped, e.g.
        // first 10 and last 18 keep positions 2 to 26.
        if (position < first - visibleCount || position > last + visibleCount) return;
                
        // Before storing, removes thumbnails of rows outside that window until the cache holds at
        // most three times visibleCount bitmaps.
        for (int i = 0;i<files.size();i++) {
        	if (i >= first - visibleCount && i <= last + visibleCount) continue;
        	if (thumbnailCache.getBitmapCount() <= visibleCount*3) break;

        	FileItem file = (FileItem)files.get(i);
        	String thumbKey = "thum_"+file.path;
        	thumbnailCache.removeBitmap(thumbKey);
        }
                
        thumbnailCache.putBitmap(key, b);
        
        // Only a row whose icon still carries this key is updated, because bindFileItem retags
        // icons as rows are reused.
        ImageView iv = (ImageView) findViewWithTag(key);        
        if (iv != null) {
	        iv.setImageBitmap(b);
        }
    }
    
    /**
     * Only stores the paths and filters; nothing is listed until initViews or a later refresh.
     */
    public final void setup(String rootDir, String currentDir, int filterMode, int typeFilter) {
    	this.rootDir = rootDir;
    	this.currentDir = currentDir;
    	this.filterMode = filterMode;
    	this.typeFilter = typeFilter;
    	this.currentFolder = new FileItem(currentDir);
	}
    
    /**
     * Must come last: afterwards files, the thumbnail cache, positionHistory and the adapter are
     * null.
     */
    public final void release() {
    	if (files != null) {
    		files.clear();
        	files = null; 
    	}
        
        if (thumbnailCache != null) {
        	thumbnailCache.release();
        	thumbnailCache = null;
        }
        
        if (positionHistory != null) {
        	positionHistory.clear();
        	positionHistory = null;
        }
    	
    	adapter = null;
     }

    public final void goBack() {
   		if (canGoBack() == false) return;
   		depth--;
   		// remove by index after the decrement drops the newest entry, e.g. depth 3 becomes 2 and
   		// index 2 goes, so the size again equals depth.
   		positionHistory.remove(depth);
   		FileItem parent = currentFolder.getParentItem();

   		openFolder(parent);
   		// Restores the parent level's scroll from the saved offset, assuming equal row heights,
   		// e.g. offset 430 with 80 px rows gives index 5 and top 400 - 430 = -30.
   		if (depth > 0 && depth <= positionHistory.size()) {
   			int listviewY = (Integer) positionHistory.get(depth - 1);
   			View v = listView.getChildAt(0);
   			if (v != null) {
	   			int vh = v.getHeight();
	   			int index = (int)Math.floor(listviewY/vh);
	   			int top = index*vh - listviewY;
	   			listView.setSelectionFromTop(index, top);
   			}
   		}
    }
    
    /**
     * True when currentDir, without a trailing slash, differs from rootDir and contains it
     * anywhere in the string, e.g. /sd/manga/a under root /sd/manga.
     */
    public final boolean canGoBack() {
       	String currentDirTrim = FileUtils.trimTrailingSlash(currentDir);
    	String rootDirTrim = FileUtils.trimTrailingSlash(rootDir);
    	return !currentDirTrim.equals(rootDirTrim) && currentDirTrim.contains(rootDirTrim);    	
	}
}
