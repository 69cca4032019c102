/*
 * Shows the manga folders the user has registered, read from AppPreferences as a set of paths.
 * buildParam returns that set, and parseResult wraps each path in a FileItem and refreshes the
 * adapter. clearAdapter installs the adapter and the click and long-click listeners. On its first
 * ever call it also registers the app's own folder. A long press can bring up showMangaMenu, whose
 * remove action deletes the stored entry and reloads through the listener kept by startLoad.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.FileItem;
import cn.elvetro.manga.logic.OperationStatus;
import cn.elvetro.manga.util.FileUtils;

public class HDViewLocalMangaGrid extends HDViewAsyncBaseGrid{
	private LocalMangaAdapter adapter;
	List items;
	GridLoadListener itemListener;
	/**
	 * These listeners are created at construction but attached only in clearAdapter.
	 */
	private LocalMangaClickListener loadListener = new LocalMangaClickListener(this);
	private LocalMangaLongClickListener updateListener = new LocalMangaLongClickListener(this);
	AlertDialog menuDialog;

	final void openManga(FileItem item) {
		Intent intent = new Intent(getContext(), HDActivitySelectRead.class);
		intent.putExtra("key_path", item.path);
		getContext().startActivity(intent);
	}
	
	final void removeLocalManga(FileItem item) {
		// The folder is deleted on a background thread and the grid reloaded only when the
		// preference entry was actually removed.
		if(AppPreferences.getInstance().removeLocalMangaDir(item.path)) {
			new DeleteLocalMangaThread(this, item).start();
			reload(itemListener);
		}
	}
	
	final void showMangaMenu(FileItem item) {
		// The action listener receives the item, and the option order is open first, then remove.
		String[] options = {getContext().getString(R.string.local_menu_open), getContext().getString(R.string.local_menu_remove)};
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(item.fileName);
		builder.setItems(options, new LocalMangaActionListener(this, item));
		menuDialog = builder.create();
		menuDialog.setCancelable(true);
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
	}

	@Override
	protected final OperationStatus parseResult(Object result) {
		
		// Rows follow the iteration order of the stored set, and each load rebuilds the list from
		// scratch.
		this.items.clear();
		Set set = (Set)result;
		Iterator iter = set.iterator();
		while(iter.hasNext()) {
			String path = (String) iter.next();				
			items.add(new FileItem(path));
		}
		adapter.notifyDataSetChanged();
		OperationStatus ret = new OperationStatus();
		ret.enabled = false;
		ret.count = set.size();
		ret.code = 0;
		ret.text = "";
		return ret;
	}
	
	public final void removeManga(String key) {
		AppPreferences.getInstance().addLocalMangaDir(key);		
		reload(itemListener);
	}
	
	@Override
	protected final Object buildParam() {
		Set mangaDirs = AppPreferences.getInstance().getLocalMangaDirs();
		return mangaDirs;
	}
	
	@Override
	public final void clearAdapter() {
		items =  new ArrayList();
    	adapter = new LocalMangaAdapter(this);
    	super.setupGrid(adapter);
    	
		this.setOnItemClickListener(loadListener);
		this.setOnItemLongClickListener(updateListener);
		
		// The open counter is persisted. At zero, the app folder with any trailing slash trimmed
		// is added as a default before the counter is incremented.
		int nTimes = AppPreferences.getInstance().
				getOpenLocalMangaDirTimes(getContext());
		if(nTimes == 0) {
			String defaultPath = FileUtils.trimTrailingSlash(AppPaths.getMyDir());
			AppPreferences.getInstance().addLocalMangaDir(defaultPath);
		}
		nTimes ++;
		AppPreferences.getInstance().
			setOpenLocalMangaDirTimes(getContext(), nTimes);
	}
	
	/**
	 * Only stores the listener; reload uses it after a removal.
	 */
	public final void startLoad(GridLoadListener listener) {
		this.itemListener = listener;
	}
	@Override
	public final void release() {
		super.release();
		if(items != null)
		{
			items.clear();
			items = null;
		}
		adapter = null;
	}
	
	public HDViewLocalMangaGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HDViewLocalMangaGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HDViewLocalMangaGrid(Context context) {
		super(context);		
	}

}
