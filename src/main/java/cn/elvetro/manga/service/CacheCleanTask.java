/*
 * Runs a background sweep of the cache root as a CompatAsyncTask. onPreExecute marks the owning
 * DownloadController as running and, unless silent, shows a cancelable progress dialog.
 * doInBackground walks numbered manga folders, prunes their chapter folders through
 * cleanOldChapters and deleteRecursive, then drops folders left empty or holding only
 * chaporder.dat. onPostExecute clears running, closes the dialog and, if the controller is
 * enabled, shows a message and stores today as the last clean date. Loops re-check owner.checking
 * and isCancelled, so the sweep stops early once either changes.
 */
package cn.elvetro.manga.service;

import android.app.ProgressDialog;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.util.CompatAsyncTask;
import cn.elvetro.manga.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class CacheCleanTask extends CompatAsyncTask {
	private ProgressDialog progressDialog;
	final /* synthetic */ DownloadController owner;
	
	/* synthetic */ CacheCleanTask(DownloadController dc, byte ignored) {
		this(dc);
	}
	
	CacheCleanTask(DownloadController controller) {
		super();
		this.owner = controller;
	}

	/**
	 * Returns null on every path. Checking owner.checking and isCancelled both before and after
	 * the pause means a stop request made during the pause skips all deleting.
	 */
	private Void cleanCache() {
		DownloadController.beginClean(this.owner);
		if((!this.owner.checking) || (isCancelled())) {
			return null;
		}
		if(this.owner.silent) {
			try {
				// In silent mode it waits three seconds before any deleting starts.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				DownloadController.onInterrupted(this.owner);
			}
		}
		if((!this.owner.checking) || (isCancelled())) {
			return null;
		}
		if (DownloadController.needsClean(this.owner) && this.owner.checking && !isCancelled()) {
			String cachePath = AppPaths.getCacheRoot();
			File cacheDir = new File(cachePath);
			if (cacheDir.exists() && cacheDir.isDirectory()) {
				File[] files = cacheDir.listFiles();
				if (files != null) {
					for (int i = 0; (i < files.length) && (this.owner.checking) && (!isCancelled()); i++)
						if ((files[i] != null) && (files[i].isDirectory())) {
							// Only folders whose names parse to a positive integer are treated as
							// manga ids. For example, '12' gives 12, while 'abc' keeps -1 and '0'
							// gives 0, and both of those are skipped.
							int j = -1;
							try {
								int value = Integer.valueOf(files[i].getName()).intValue();
								j = value;
							} catch (NumberFormatException e) {
							}
							if (j <= 0)
								continue;
							cleanOldChapters(files[i].getPath(), j);
							// The folder is listed again after pruning, so a manga folder is
							// removed only once it is empty or holds nothing but chaporder.dat.
							File[] children = files[i].listFiles();
							if ((children == null) || (children.length == 0)) {
								files[i].delete();
							}else if ((children.length == 1)
									&& (children[0].getName().equals("chaporder.dat"))) {
								children[0].delete();
								files[i].delete();
							}
						}
				}
			}
		}
		// The thumbnail directory is also removed, but only in the non-silent case and only when
		// the sweep was not stopped.
		if (this.owner.checking && !isCancelled() && !this.owner.silent) {
			DownloadController.resetState();
			FileUtils.deletePath(AppPaths.getThumbDir());
		}
		return null;
	}

	/**
	 * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
	 * directory. It stops midway when checking clears or the task is cancelled, leaving the
	 * remaining files in place.
	 */
	private void deleteRecursive(File file){
		if (file == null || (!file.exists()) || (!this.owner.checking) || (isCancelled()))
			return;
		
		if (file.isDirectory()) {
			File children[] = file.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					if ((!this.owner.checking) || (isCancelled()))
						return;
					deleteRecursive(children[i]);
				}
			}
		}
		file.delete();
	}
	
	/**
	 * Deletes chapter subfolders of one manga folder. mangaId is the parsed folder name and is
	 * used as the key into owner.sizes.
	 */
	private void cleanOldChapters(String root, int mangaId) {
		if ((this.owner.sizes == null) || (root == null) || (!this.owner.checking)
				|| (isCancelled())) {
			return;
		}
		File dir = new File(root);
		if ((!dir.exists()) || (!dir.isDirectory())) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; (i < files.length) && (this.owner.checking)
				&& (!isCancelled()); i++) {
			if ((files[i] != null) && (files[i].isDirectory())) {
				int j = -1;
				try {
					int value = Integer.valueOf(files[i].getName()).intValue();
					j = value;
				} catch (NumberFormatException e) {
				}
				// Only names that parse to 0 or to a value above 65535 are considered. Unparsable
				// names keep -1 and are skipped, just like 1..65535. For example, 196609 is
				// 0x30001, so its upper 16 bits equal 3.
				if ((j <= 65535) && (j != 0))
					continue;
				// in silent mode only stale, mismatched or type-3 chapters are removed
				int expired;
				// Outside silent mode every considered folder is deleted. The age test uses whole
				// days (86400000 ms each, integer division), so a folder 9.9 days old is kept and
				// one 10 days old goes.
				if (!this.owner.silent)
					expired = 1;
				else if (this.owner.sizes.get(Integer.valueOf(mangaId)) == null)
					expired = 1;
				else if (((Integer) this.owner.sizes.get(Integer.valueOf(mangaId))).intValue() != j)
					expired = 1;
				else if ((j >> 16 & 0xFFFF) == 3)
					expired = 1;
				else if ((System.currentTimeMillis() - files[i].lastModified())
						/ 86400000L >= 10L)
					expired = 1;
				else
					expired = 0;
				if (expired == 0) 
					continue;
				
				deleteRecursive(files[i]);
			}
		}
	}

	@Override // 后台工作 
	protected final Object doInBackground(Object[] args) {
		return cleanCache();
	}
	
	@Override // 完成
	protected final void onPostExecute(Object v) {
		// running is cleared before the enabled check, so it is reset even when the message and
		// saved date are skipped. The dialog only exists when not silent, hence the same guard.
		super.onPostExecute((Void) v);
		this.owner.running = false;
		if (!this.owner.silent)
			this.progressDialog.cancel();
		
		if (!this.owner.enabled)
			return;
		
		this.owner.showMessage();
		// The date is stored as yyyy-MM-dd text formatted in the default locale.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date())
				.toString();
		AppPreferences.getInstance();
		AppPreferences.setLastCleanCache(this.owner.context, today);
	}
	
	@Override
	protected final void onPreExecute() {
		// running stays true until onPostExecute clears it.
		this.owner.running = true;
		if (!this.owner.silent) {
			this.progressDialog = new ProgressDialog(this.owner.context);
			this.progressDialog.setCancelable(true);
			this.progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog with the back key calls the controller's cleanCache through
			// CacheCleanCancelListener; touches outside the dialog do not cancel it.
			this.progressDialog.setOnCancelListener(new CacheCleanCancelListener(this));
			this.progressDialog.setMessage(this.owner.context.getString(R.string.tip_delete_cache));
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();
		}
	}
}
