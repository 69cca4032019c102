/*
 * Shows the download service's tasks as a grid of covers with status and progress text.
 * loadNextPage binds ServiceMain through DownloadGridServiceConnection, or, once serviceReady is
 * true, calls reload. reload empties items and itemMap and asks the bound DownloadManagerApi for
 * every task under a fresh lastReloadTime stamp. Each task's status code picks its long-press menu
 * in showItemMenu and its text colors in refreshItemView, while onDialogResult turns dialog
 * answers into status changes and resume calls. PageLoader covers are requested around the visible
 * range in onScrollIdle and trimmed to a 1.5x window in onPageLoaded.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.hd.DialogResultListener;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.service.DownloadManagerApi;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.FileDeleteTask;
import cn.elvetro.manga.util.SettingsLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HDViewUserDownloadGrid extends HDViewAsyncBaseGrid implements DialogResultListener, PageLoadListener{
	/**
	 * Null until the connection supplies it; reload does nothing while it is null, and
	 * onDialogResult expects it set.
	 */
	DownloadManagerApi service = null;
	DownloadTask currentItem;
	/**
	 * DownloadTask entries in grid order; their positions are compared with visible grid positions
	 * for cover caching and prefetch.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Cleared together with items on every reload and on release.
	 */
	HashMap itemMap = new HashMap();
	DownloadEventListener callback = new DownloadEventListener(this);
	/**
	 * Time of the last reload, passed with the task query to DownloadQueryListener.
	 */
	long lastReloadTime = 0;
	DownloadCountListener stateListener;

	/**
	 * Set by loadNextPage to reject overlapping calls; in this class only resetLoading clears it,
	 * so it stays true after reload returns.
	 */
	boolean loading = false;
	boolean serviceReady = false;
	boolean loadEnabled = true;
	/**
	 * Replaced in clearAdapter by 5 dp converted to pixels.
	 */
	private int spacing = 10;
	PageLoader imageLoader;
	/**
	 * True while the user touches or flings the grid, false once scrolling goes idle.
	 */
	boolean busy = false;
	/**
	 * Chooses which side of the visible range keeps the extra cached covers in onPageLoaded and
	 * which edge onScrollIdle prefetches from.
	 */
	boolean scrollDown = true;
	int pageIndex2 = 0;
	Handler handler;
	DownloadGridAdapter adapter;

	private DownloadGridServiceConnection serviceConnection;
	
	public HDViewUserDownloadGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HDViewUserDownloadGrid(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public HDViewUserDownloadGrid(Context context){
		super(context);
	}
	
	/**
	 * Linear scan returning the first task whose mangaId matches, or null when none does or items
	 * is null.
	 */
	private DownloadTask findItemById(int itemId)
	{
		DownloadTask findItem;
		
		if(items != null)
		{
			Iterator itor = items.iterator();
			while(itor.hasNext())
			{
				findItem = (DownloadTask) itor.next();
				if(findItem.mangaId == itemId)
				{
					return findItem;
				}
			}
		}
		
		return null;
	}

	/**
	 * Builds parallel labels and actions arrays from the task status, so the tapped row index
	 * picks the action code handed to TaskActionDialogListener. Status 1 gives details and remove
	 * (3, 0); status 5 or 6 gives details and stop (3, 1); status 2 or 4 gives details, resume and
	 * remove (3, 2, 0); any other status gives details, stop and remove (3, 1, 0). An unknown
	 * itemId shows nothing.
	 */
	static void showItemMenu(HDViewUserDownloadGrid grid, int itemId)
	{
		DownloadTask item = grid.findItemById(itemId);
		if(item != null)
		{
			int bookId = item.mangaId;
			int status = item.status;
			ActionMenu menu = new ActionMenu(grid, bookId);
			if(status == 1)
			{
				menu.labels = new String[2];
				menu.labels[0] = grid.getContext().getString(R.string.menu_view_details);
				menu.labels[1] = grid.getContext().getString(R.string.download_menu_remove);
				menu.actions = new int[2];
				menu.actions[0] = 3;
				menu.actions[1] = 0;
			}
			else if(status != 6 && status != 5)
			{
				menu.labels = new String[3];
				menu.actions = new int[3];
				menu.labels[0] = grid.getContext().getString(R.string.menu_view_details);
				menu.actions[0] = 3;
				if(status != 4 && status != 2)
				{
					menu.labels[1] = grid.getContext().getString(R.string.download_menu_stop);
					menu.labels[2] = grid.getContext().getString(R.string.download_menu_remove);
					menu.actions[1] = 1;
					menu.actions[2] = 0;
				}
				else
				{
					menu.labels[1] = grid.getContext().getString(R.string.download_menu_resume);
					menu.labels[2] = grid.getContext().getString(R.string.download_menu_remove);
					menu.actions[1] = 2;
					menu.actions[2] = 0;
				}
			}
			else
			{
				menu.labels = new String[2];
				menu.labels[0] = grid.getContext().getString(R.string.menu_view_details);
				menu.labels[1] = grid.getContext().getString(R.string.download_menu_stop);
				menu.actions = new int[2];
				menu.actions[0] = 3;
				menu.actions[1] = 1;
			}
			
			if(menu.labels != null && menu.actions != null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(grid.getContext());
				builder.setTitle(item.mangaName);
				builder.setItems(menu.labels, new TaskActionDialogListener(grid, menu));
				// Back and outside taps do not close the menu; the Cancel button has no listener
				// and only dismisses it.
				builder.setCancelable(false);
				builder.setNegativeButton(grid.getContext().getString(R.string.menu_cancel), null);
				builder.show();
			}
		}
	}

	/**
	 * Updates the task's chapter counters in place and ignores unknown ids; nothing here redraws
	 * the row.
	 */
	static void updateItemProgress(HDViewUserDownloadGrid grid, int itemId, int current, int total)
	{
		DownloadTask item = grid.findItemById(itemId);
		if(item != null)
		{
			item.updateChapter(current, total);
		}
	}

	/**
	 * Shows a non-cancelable 0 to 100 progress dialog, then deletes the task's files in a
	 * FileDeleteTask; the dialog and item go to DownloadTaskListener, and nothing here dismisses
	 * the dialog.
	 */
	static void deleteItemFiles(HDViewUserDownloadGrid grid, DownloadTask item)
	{
		ProgressDialog dialog = new ProgressDialog(grid.getContext());
		dialog.setMessage(grid.getContext().getString(R.string.deleting_files));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setIndeterminate(false);
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		
		// chapter files first, the manga's own path last
		ArrayList chapters = ItemRegistry.getInstance().listByGroup(item.mangaId);
		String[] paths;
		if(chapters != null && chapters.size() > 0)
		{
			// Example: three registered chapters give a four-slot array, with chapter paths in
			// slots 0 to 2 and the download directory in slot 3.
			paths = new String[chapters.size() + 1];
			for(int i=0; i<chapters.size(); i++)
			{
				paths[i] = ((DownloadInfo) chapters.get(i)).relaPath;
			}
			paths[paths.length - 1] = AppPaths.getDownloadDir(item.mangaId);
		}
		else
		{
			// A null or empty chapter list leaves only the manga's download directory to delete.
			paths = new String[]{AppPaths.getDownloadDir(item.mangaId)};
		}
		new FileDeleteTask(paths, new DownloadTaskListener(grid, dialog, item)).execute(new Void[0]);
	}

	static DownloadTask findItem(HDViewUserDownloadGrid grid, int itemId)
	{
		return grid.findItemById(itemId);
	}
	
	/**
	 * The cover-key tag records whether a real cover is shown: true for a loaded bitmap, false for
	 * the default drawable, which onScrollIdle treats as still needing a request.
	 */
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

	final static int itemTextIds[] = {
		R.string.sTextFinish,
		R.string.sTextError,
		R.string.sTextCheckError,
		R.string.sTextPackageError,
		R.string.sTextWait,
		R.string.sTextHandle,
		R.string.sTextResume
	};
	
	/**
	 * Takes the file name, cuts it at the first dot and parses the rest as an int, returning -1
	 * when that fails. Example: /dl/1234.zip gives 1234, 1234.part.zip also gives 1234, and
	 * cover.zip gives -1.
	 */
	static int parseFileId(String zipFilePath)
	{
		File zipFile = new File(zipFilePath);
		String fileName = zipFile.getName();
		int separatorIndex = fileName.indexOf(".");
		if(separatorIndex != -1)
		{
			fileName = fileName.substring(0, separatorIndex);
		}
		
		int mangaId = -1;
		try
		{
			mangaId = Integer.parseInt(fileName);
		}
		catch(NumberFormatException e)
		{
			mangaId = -1;
		}
		
		return mangaId;
	}

	/**
	 * Static hook that clears loading so the next loadNextPage call proceeds; always returns
	 * false.
	 */
	static boolean resetLoading(HDViewUserDownloadGrid grid)
	{
		grid.loading = false;
		return false;
	}

	/**
	 * Drops the grid's DownloadEventListener and always returns null.
	 */
	static DownloadEventListener clearCallback(HDViewUserDownloadGrid grid)
	{
		grid.callback = null;
		return null;
	}

	/**
	 * Does nothing until service is set. It tells stateListener onLoadFinished first, then clears
	 * currentItem, items and itemMap and notifies the adapter, so the old rows are gone before the
	 * query starts.
	 */
	final void reload() 
	{
		if(service != null)
		{
			if(stateListener != null)
			{
				stateListener.onLoadFinished();
			}
			currentItem = null;
			items.clear();
			itemMap.clear();
			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			lastReloadTime = System.currentTimeMillis();
			service.listAllTasks(new DownloadQueryListener(this, lastReloadTime));
		}
	}

	@Override
	protected final OperationStatus parseResult(Object result) {
		OperationStatus status = new OperationStatus();
		status.code = 0;
		status.count = 0;
		status.enabled = false;
		return status;
	}

	@Override
	public final void onDialogResult(int taskId, int bookId, int result) {
		// bookId 0 applies to every task: while the service has active tasks, each task not in
		// status 1, 5 or 6 is set to 5 and redrawn, with no service call in this branch.
		if(bookId == 0)
		{
			if(this.service.hasActiveTasks())
			{
				Iterator iterator = this.items.iterator();
				DownloadTask item;
	
				while(iterator.hasNext())
				{
					item = (DownloadTask) iterator.next();
					if(item.status != 6 && item.status != 1 && item.status != 5)
					{
						item.setStatus(5);
						refreshItemView(item);
					}
				}
			}
		}
		else
		{
			// For one book, tasks in status 1 or 5 are left alone; others are set to 5 unless
			// already 6, redrawn, then resumed by mangaId.
			DownloadTask item = findItemById(bookId);
			if(item != null && item != null && item.status != 1 && item.status != 5)
			{
				if(item.status != 6)
				{
					item.setStatus(5);
				}
				refreshItemView(item);
				this.service.resumeManga(item.mangaId);
			}
		}
	}

	@Override
	public final void onPageLoaded(int index, Bitmap bitmap) {
		GridView grid = getGridView();
		if(grid != null && bitmap != null && imageLoader != null)
		{
			int firstIndex = grid.getFirstVisiblePosition();
			int lastIndex = grid.getLastVisiblePosition();
			int deltaIndex = lastIndex - firstIndex + 1;
			int cacheDelta = (int) (1.5f * deltaIndex);
			
			ImageView view = (ImageView) grid.findViewWithTag(index);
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
			
			int i = 0;
			while((i < items.size()) && (imageLoader.getCacheSize() > cacheDelta))
			{
				if(i < firstIndex || i > lastIndex)
				{
					DownloadTask task = (DownloadTask) items.get(i);
					imageLoader.recycleBitmap(task.mangaId);
				}
				i++;
			}
			imageLoader.cacheBitmap(index, bitmap);

		}
		
	}
	
	/**
	 * Finds the row whose view id equals the task's mangaId and does nothing if it is not on
	 * screen. Status 6 gets the normal title color and every other status the error color; the
	 * progress text uses the error color only for status 1.
	 */
	public final void refreshItemView(DownloadTask itemData)
	{
		GridView grid = getGridView();
		if(itemData != null && grid != null)
		{
			ViewGroup view = (ViewGroup) grid.findViewById(itemData.mangaId);
			if(view != null)
			{
				TextView txtRate = (TextView)view.findViewById(R.id.progress_view);
				TextView txtTitle = (TextView)view.findViewById(R.id.download_grid_adapter_status_view);
				
				txtRate.setText(itemData.progressText);
				txtTitle.setText(itemData.statusText);
				
				if(itemData.status == 1)
				{
					txtTitle.setTextColor(getResources().getColor(R.color.download_item_error_text_color));
				}
				else if(itemData.status == 6)
				{
					txtTitle.setTextColor(getResources().getColor(R.color.download_item_normal_text_color));
				}
				else
				{
					txtTitle.setTextColor(getResources().getColor(R.color.download_item_error_text_color));
				}
				
				if(itemData.status == 1)
				{
					txtRate.setTextColor(getResources().getColor(R.color.download_item_error_text_color));
				}
				else
				{
					txtRate.setTextColor(getResources().getColor(R.color.download_item_normal_text_color));
				}
			}
		}
	}

	public final void setStateListener(DownloadCountListener listener)
	{
		stateListener = listener;
	}

	public final void setLoadEnabled(boolean enabled)
	{
		loadEnabled = enabled;
	}
	
	/**
	 * Ignored while loading is true. With the service ready it reloads at once; otherwise it binds
	 * ServiceMain with BIND_AUTO_CREATE, reusing one connection object.
	 */
	public final void loadNextPage() {
		if (loading){
			return;
		}
		loading = true;
		if(serviceReady)
		{
			reload();
		}
		else
		{
			Intent intent = new Intent(getContext(), ServiceMain.class);
			if(serviceConnection == null)
			{
				serviceConnection = new DownloadGridServiceConnection(this);
			}
			// Binding through the application context lets release unbind through the same
			// context, as Android requires.
			getContext().getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Must run before onScrollIdle or release, which use imageLoader without a null check.
	 */
	@Override
	public final void clearAdapter() {
		spacing = DisplayUtils.dipToPx(5.0f, getContext());
		
		adapter = new DownloadGridAdapter(this);
		setupGrid(adapter);

		imageLoader = new PageLoader();
		imageLoader.init(1, this);
		
		// The Handler binds to the looper of the calling thread.
		handler = new Handler();
		
		setOnItemClickListener(new DownloadItemClickListener(this));
		setOnItemLongClickListener(new DownloadItemLongClickListener(this));
	}

	@Override
	public final void onDialogCancel(int dialogId) {
		
	}

	@Override
	public final void showRequestDialog() {
		SettingsLauncher.open(getContext());
	}
	
	/**
	 * Unbinds the service, clears serviceReady, stops the image loader and empties the lists
	 * before the base release. A second call, or one made before clearAdapter, reaches a null
	 * imageLoader.
	 */
	@Override
	public final void release() 
	{
		handler = null;
		setLoadCallback(null);
		if(serviceConnection != null)
		{
			serviceConnection.unbind();
			getContext().getApplicationContext().unbindService(serviceConnection);
			serviceConnection = null;
		}
		serviceReady = false;
		imageLoader.clearQueue();
		imageLoader.release();
		imageLoader = null;
		this.items.clear();
		this.itemMap.clear();
		super.release();
	}
	
	@Override
	public final void load() {
		super.load();
	}

	@Override
	public final void notifyDataInvalidated() {
		notifyDataChanged();
	}

	/**
	 * On idle, the visible mangaIds go to removeRequests, then covers are requested over twice the
	 * visible count. Example: visible positions 4 to 7 give a window of 8, covering 4 to 11 when
	 * scrolling down or 7 down to 0 when scrolling up. Positions outside items are skipped.
	 */
	@Override
	protected final void onScrollIdle() {
		super.onScrollIdle();
		
		busy = false;
		int startIndex = getFirstVisiblePosition();
		int lastIndex = getLastVisiblePosition();
		int deltaIndex = lastIndex - startIndex + 1;
		int itemCount = items.size();
		// startIndex is -1 when no row is shown, and itemCount must exceed lastIndex so every
		// visible position maps to a task.
		if(startIndex >= 0 && itemCount > lastIndex)
		{
			int itemIds[] = new int[deltaIndex];
			for(int i=0; i<itemIds.length; i++)
			{
				int curIndex = i + startIndex;
				itemIds[i] = curIndex >= 0 && curIndex < items.size() ? ((DownloadTask) items.get(curIndex)).mangaId : 0;
			}
			imageLoader.removeRequests(itemIds);
			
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
					imgCover = (ImageView) findViewWithTag(((DownloadTask) items.get(curIndex)).mangaId);
					// Covers already tagged as real are skipped; views not found by tag are always
					// requested.
					if(imgCover == null || !(Boolean)imgCover.getTag(R.id.HDViewAsyncBaseGridCoverKey))
					{
						imageLoader.requestPage(((DownloadTask) items.get(curIndex)).mangaId, ((DownloadTask) items.get(curIndex)).timeText);
					}
				}
			}
		}
	}

	/**
	 * Marks the grid busy until onScrollIdle clears it.
	 */
	@Override
	protected final void onScrollTouch() 
	{
		super.onScrollTouch();
		busy = true;
	}
	
	@Override
	protected final void onScrollFling() 
	{
		super.onScrollFling();
		busy = true;
	}

	/**
	 * Returns a fixed marker; parseResult here does not read the result.
	 */
	@Override
	protected final Object buildParam() {
		return "ok";
	}
}
