/*
 * Browses one folder's children in a grid so the user can pick a local file. setup records the
 * start folder, sort and filter, and clearAdapter builds the adapter, item list, "up" entry and
 * click listener. Each load calls buildParam to list currentFile's children, then parseResult to
 * replace items. A clicked item whose type passes filterFlags goes to the listener; any other item
 * is opened with openFile, which reloads. Image thumbnails load asynchronously through
 * BitmapLoader2, are cached under "thum_" keys and are placed into tagged views by onBitmapLoaded.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.elvetro.manga.logic.BitmapLoadListener;
import cn.elvetro.manga.logic.BitmapLoader2;
import cn.elvetro.manga.logic.FileItem;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * Show list of files, used for select local file
 */
public class HDViewLocalFileGrid extends HDViewAsyncBaseGrid
		implements BitmapLoadListener {
	List<FileItem> items;
	private String rootPath;
	private LocalFileGridAdapter adapter;
	private int thumbWidth;
	private int columnCount;
	private int padding;
	/**
	 * Counts opened entries; when above zero, parseResult puts upItem at the top of the list.
	 */
	int folderDepth = 0;
	LocalMangaSelectListener listener;
	private LocalFileGridClickListener selectionListener;
	private String currentName;
	int filterFlags;
	private int sortType;
	private FileItem upItem;
	BitmapLoader2 thumbnailCache = new BitmapLoader2();
	boolean scrollingDown = true;
	int lastPosition = 0;
	FileItem currentFile;
	
	// a file passing the filter is handed to the listener, anything else is opened as a folder
	final void handleItemClick(int position) {
		boolean matched = false;
		if(position >= 0 && position < items.size()) {
			FileItem item = items.get(position);
			if(item != null) {
				// FLAG_MASKS[i] pairs with TYPE_FILTERS[i]. A mask counts only when all its bits
				// are set in filterFlags, and fileType must equal one of that entry's extensions
				// exactly. With filterFlags 0, every click opens the item.
				if(filterFlags != 0) {
					search:
					for(int i=0;i<FileItem.FLAG_MASKS.length;i++) {
						if((filterFlags & FileItem.FLAG_MASKS[i]) == FileItem.FLAG_MASKS[i]) {
							String[] extensions = FileItem.TYPE_FILTERS[i];
							for(String ext : extensions) {
								if(ext.equals(item.fileType)) {
									matched = true;
									break search;
								}
							}
						}
					}
				}
				if(matched) {
					if(listener != null)
						listener.onMangaSelected(item);
				} else {
					folderDepth++;
					openFile(item);
				}
			}
		}
	}
	
	/**
	 * Thumbnail keys are "thum_" + path, for example "thum_/sdcard/a.jpg". The icon is tagged with
	 * the key so onBitmapLoaded can find the view; other cells clear a recycled cell's tag.
	 */
	final void bindItem(LocalFileGridViewHolder holder, int position) {
		int step = 1;
		int n = 0;
		FileItem item = items.get(position);
		// Clearing the tag first stops a recycled cell from receiving a thumbnail meant for its
		// previous item.
		holder.thumbView.setTag(null);
		if(item.isDirectory()) {
			holder.thumbView.setImageResource(R.drawable.hd_folder);
			holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else if(FileItem.containsIgnoreCase(FileItem.IMAGE_EXTS, item.fileType)) {
			// Scroll direction is judged by comparing this position with the last one bound.
			scrollingDown = position >= lastPosition;
			lastPosition = position;
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			String key = "thum_" + item.path;
			Bitmap bitmap = thumbnailCache.getBitmap(key);
			holder.thumbView.setTag(key);
			if(bitmap != null) {
				holder.thumbView.setImageBitmap(bitmap);
				holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				holder.thumbView.setImageResource(R.drawable.hd_pic);
				holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				if(last > first) {
					// Holds keys for the visible rows first..last-1; rows out of range get an
					// empty string.
					String[] keys = new String[last - first];
					for(int i=0;i<keys.length;i++) {
						int index = first + i;
						keys[i] = index >= 0 && index < items.size() ? "thum_" + items.get(index).path
								: "";
					}
					thumbnailCache.removeRequests(keys);
					
					//preload thumbnails ahead in the scroll direction
					int count = (last - first) * 2;
					if(!scrollingDown)
						step = -1;
					int start = scrollingDown ? first : last;
					for(;n<count;n++) {
						int index = start + n*step;
						if(index >= 0 && index < items.size()) {
							FileItem next = items.get(index);
							String nextKey = "thum_" + next.path;
							thumbnailCache.enqueue(nextKey, next.path, index);
						}
					}
				}
				// The cell's own thumbnail is queued last, after the lookahead requests.
				thumbnailCache.enqueue(key, item.path, position);
			}
		} else if(FileItem.containsIgnoreCase(FileItem.ARCHIVE_EXTS, item.fileType)) {
			holder.thumbView.setImageResource(R.drawable.hd_compressed_file);
		} else {
			holder.thumbView.setImageResource(R.color.hd_transparent);
		}
		holder.nameView.setText(item.fileName);
	}
	
	/**
	 * Sets currentName and currentFile before load(), because buildParam lists currentFile's
	 * children.
	 */
	void openFile(FileItem f) {
		String lastUrl = currentName;
		this.currentName = f.path;
		currentFile = f;
		this.load();
		if(listener != null){
			listener.onPathSelected(f.path);
		}
	}
	
	@Override
	protected final OperationStatus parseResult(Object result) {
		List list = (List)result;
		
		items.clear();
		// The "up" entry is added before the loaded children, but ret.count counts only the
		// children.
		if(folderDepth > 0) {
			items.add(upItem);
		}
		
		items.addAll(list);
		OperationStatus ret = new OperationStatus();
		// enabled false marks the result as the last page, since a folder listing is loaded in one
		// go.
		ret.enabled = false;
		ret.count = list.size();
		ret.code = 0;
		return ret;
	}
	
	public final void setListener(LocalMangaSelectListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void onBitmapLoaded(String url, Bitmap bitmap, int position) {
		if(bitmap != null) {
	
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			if(last < first) {
				return;
			}
			
			int screenPageSize = last-first;
			int pageSize = screenPageSize;
			first -= pageSize;
			last += pageSize;
			
			boolean valid = false;
			if(position >= first && position <= last) {
				valid = true;
			}
			if(!valid) {
				return; 
			}
			
			for(int i=0;i<this.items.size();i++) {
				// Thumbnails outside the window are evicted until the cache holds no more than
				// three screen spans.
				if(thumbnailCache.getBitmapCount() <= screenPageSize*3)
					break;
				if(i < first || i > last)
				{
					String key = "thum_"+items.get(i).path;
					thumbnailCache.removeBitmap(key);
				}
			}
			
			thumbnailCache.putBitmap(url, bitmap);
			
			ImageView view = (ImageView) this.findViewWithTag(url);
			if(view != null) {
				view.setImageBitmap(bitmap);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}
	
	public final void setup(String rootPath, String currentName, int sortType, int filterFlags) {
		this.rootPath = rootPath;
		this.sortType = sortType;
		this.filterFlags = filterFlags;
		this.currentName = currentName;
		currentFile = new FileItem(currentName);
	}

	@Override
	public final void clearAdapter() {
		// thumbWidth and padding are computed here for onSizeChanged, so this must run before the
		// view is laid out.
		thumbWidth = DisplayUtils.dipToPx(120.0F, getContext());
		padding = DisplayUtils.dipToPx(24.0F, getContext());
		
    	adapter = new LocalFileGridAdapter(this);
    	items = new ArrayList<FileItem>();
            	
    	upItem = new FileItem("up");
    	thumbnailCache.setListener(this);
    	
    	super.setupGrid(adapter);
    	selectionListener = new LocalFileGridClickListener(this);
		this.setOnItemClickListener(selectionListener);
	}

	@Override
	public final void release() {
		super.release();
		
		if(thumbnailCache != null) {
			thumbnailCache.release();
			thumbnailCache = null;
		}
		if(items != null)
		{
			items.clear();
			items = null;
		}
		adapter = null;
	}
	
	@Override
	protected final Object buildParam() {
		return currentFile.listChildren(this.sortType);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Column count is (width - 2*padding) / thumbWidth, clamped to 3..5. For example, 1080 px
		// at density 3 gives (1080-144)/360 = 2, which is raised to 3. setColumns runs only when
		// the count changes.
		if(oldw == 0 || w != oldw)
		{
			//subtracting padding
			int s = getWidth() - padding*2;
			int count = (int) s / thumbWidth;
			if(count < 3)
				count = 3;
			else if(count > 5)
				count = 5;
			if(columnCount != count)
			{
				columnCount = count;
				setColumns(count);
			}
		}
	}
	
	public HDViewLocalFileGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HDViewLocalFileGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HDViewLocalFileGrid(Context context) {
		super(context);		
	}
	
}
