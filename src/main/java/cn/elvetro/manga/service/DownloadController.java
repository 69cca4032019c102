package cn.elvetro.manga.service;

import cn.elvetro.manga.hd.R;
import android.content.Context;
import android.widget.Toast;

import cn.elvetro.manga.cache.ChapterOrderManager;
import cn.elvetro.manga.cache.IndexCache;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Removes expired cache files through CacheCleanTask. The package-visible fields are shared with
 * that task, which receives this controller.
 */
public final class DownloadController implements ServiceControl {
	private CacheCleanTask task;

	private HashMap<String, Object> pending;

	// 从缓存数据库读取的数量，只保存大于 0 的项
	HashMap<Integer, Integer> sizes;
	private HashMap<Integer, String[]> cache;

    Context context;

	// 是否需要执行清理
	boolean checking;
    
    boolean enabled;
    boolean running;
    
    // is invoke silently
    boolean silent;

	/** Constructor */
	public DownloadController() {
		// clear data
        task = null;
        pending = new HashMap<String, Object>();
        sizes = new HashMap<Integer, Integer>();
        cache = new HashMap<Integer, String[]>();
        context = null;
        
        // reset flags
		checking = true;
		enabled = true;
        running = false;
        silent = false;
	}

	// 删除缓存目录中修改时间超过 30 天的文件
	static void removeExpiredFiles() {
		// An empty cache path means there is nothing to clean.
		String path = AppPaths.getCacheDir();
		if (!path.equals("")) {
			File dir = new File(path);
			if (dir.exists()) {
				long now = System.currentTimeMillis();
				try {
					File[] files = dir.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							// Age is whole days rounded down: 30.9 days gives 30 and the file is
							// deleted, 29.9 gives 29 and it is kept. Files dated in the future
							// give a negative age and are kept.
							if (files[i].isFile() && (now - files[i].lastModified()) / 86400000L >= 30L) {
								files[i].delete();
							}
						}
					}
				}
				catch (SecurityException ex) {
				}
			}
		}
	}

	/**
	 * Returns false when the database does not open; sizes has already been cleared by then, so it
	 * stays empty.
	 */
	final boolean loadCachedSizes() {
		boolean loaded = false;
		sizes.clear();
		HistoryTable2 db = new HistoryTable2();
		if (db.open(context)) {
			HistoryItem[] items = db.getShelf();
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].cid > 0) {
						sizes.put(items[i].mid, items[i].cid);
					}
				}
			}
			db.close();
			loaded = true;
		}
		return loaded;
	}
    
    final void showMessage() {
        if (!silent)
            Toast.makeText(context, context.getString(R.string.cache_cleaned), Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public final void stop() {
		// Flags are cleared before the task is cancelled.
		checking = false;
		enabled = false;
		
		if (task != null)
			task.cancel(true);
		
		task = null;
		running = false;
	}

	@Override
	public final void start(Context ctx) {
		this.context = ctx;
	}

	@Override
	public final void setEnabled(boolean bSilent) {
	    // The message is shown under the previous silent value, because silent is only updated on
	    // the next line.
	    if (this.running)
	        this.showMessage();

		silent = bSilent;
	    
        // When invoking in silent method, always compare the dates, if the same day then skip it
        if (bSilent) {
    		final String PATTERN = "yyyy-MM-dd";
    		SimpleDateFormat formatter = new SimpleDateFormat(PATTERN);
    		String sLast = AppPreferences.getInstance().getLastCleanCache(context);
    		String sToday = formatter.format(new Date()).toString();

    		// Cleaning is the default. An unparseable last-clean date leaves checking true, so
    		// cleanup still runs.
    		checking = true;

    		try {
    			Date lastDate = formatter.parse(sLast); // last 
    			Date currentDate = formatter.parse(sToday); // current
    			// Both dates are parsed at midnight, so the same day gives 0 and skips cleanup.
    			// Yesterday, or a saved date one day ahead, gives 1 and cleanup runs.
    			long diff = (currentDate.getTime() - lastDate.getTime()) / (24 * 60 * 60 * 1000);

    			if (Math.abs(diff) < 1) {
    				checking = false;
    			}
    		}
    		catch (ParseException ex) {
    		}
    		
    		if (!checking)
    		    return;
        }
	    else {
	        checking = true;
	    }
	    
        // cancel any existing task first
        if (task != null)
            task.cancel(true);
        
        // Any earlier task has been cancelled, so only the new one is live.
        task = new CacheCleanTask(this);
        task.executeCompat(new Void[0]);
	}

	// The progress dialog was cancelled: the running sweep stops between entries.
	final void cleanCache() {
		checking = false;
		if (task != null)
			task.cancel(true);
		task = null;
		running = false;
	}

	// Every sweep starts with the expired files of the cache folder.
	static void beginClean(DownloadController controller) {
		removeExpiredFiles();
	}

	// The pause before a silent sweep was cut short; the thread keeps its interrupt.
	static void onInterrupted(DownloadController controller) {
		Thread.currentThread().interrupt();
	}

	// The sweep runs once the cached sizes are read.
	static boolean needsClean(DownloadController controller) {
		return controller.loadCachedSizes();
	}

	// Indexes and chapter orders held in memory may name folders the sweep removed.
	static void resetState() {
		IndexCache.getInstance().clearCache();
		ChapterOrderManager.getInstance().clearCache();
	}
}
