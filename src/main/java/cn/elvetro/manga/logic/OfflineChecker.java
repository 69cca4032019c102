package cn.elvetro.manga.logic;

import android.content.Context;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Decides whether to scan for downloaded manga. It either reports failure to the callback or
 * starts a task.
 */
public final class OfflineChecker {
	boolean silent = false;
	Context context;
	CacheCallback callback;
	ArrayList mangaList;

	/**
	 * When logged out, this only shows a toast, skipped if silent. Otherwise it starts a ScanTask
	 * over mangaList.
	 */
	final void notifyStatus() {
		UserSessionManager am = UserSessionManager.getInstance();
		if (!am.isLoggedIn()) {
			if (!this.silent) {
				Toast toast = Toast.makeText(this.context, this.context
						.getResources().getString(R.string.toast_not_login_tip), 1);
				// Gravity 17 is Gravity.CENTER and duration 1 is Toast.LENGTH_LONG.
				toast.setGravity(17, 0, 0);
				toast.show();
			}
		} else {
			new ScanTask(this.context, this.mangaList, new RefreshCallback(this))
					.executeCompat(new Void[0]);
		}
	}

	/**
	 * Ends a check whose result has been reported: the callback is not called again.
	 */
	final void finishCheck() {
		this.callback = null;
	}

	/**
	 * Drops the context and the list, so a finished check keeps no activity alive.
	 */
	final void cleanUpCheck() {
		this.context = null;
		this.mangaList = null;
	}

	/**
	 * Each early return calls onFailure when a callback is set. The callback may be null.
	 */
	public final void start(boolean silent, Context context,
			CacheCallback callback, ArrayList mangaList) {
		this.silent = silent;
		this.context = context;
		this.callback = callback;
		this.mangaList = mangaList;

		// 默认会自动扫描列表，如果设置了不再自动扫描，则忽略自动扫描
		if (silent) {
			if (!AppPreferences.getInstance().isCheckDownloaded(context)) {
				if (mangaList != null)
					notifyStatus();

				if (this.callback != null)
					this.callback.onFailure();

				return;
			}

			// A silent check that passes turns the preference off, so later silent starts fail
			// until it is set again.
			AppPreferences.getInstance().disableCheckDownloaded(context);
		}

		File file = new File(AppPaths.getDownloadRootDir());
		// If the download root is missing, non-silent runs return here. Silent runs go on and also
		// require the reading record file.
		if (!file.exists()) {
			if (!silent) {
				if (mangaList != null) {
					notifyStatus();

					if (this.callback != null)
						this.callback.onFailure();

					return;
				}

				Toast toast = Toast.makeText(this.context, this.context
						.getResources()
						.getString(R.string.toast_no_downloaded_tip), 1);
				toast.setGravity(17, 0, 0);
				toast.show();

				if (this.callback != null)
					this.callback.onFailure();

				return;
			}

			// Checked only when silent and the download root is absent.
			file = new File(AppPaths.getReadingRecordPath());
			if (!file.exists()) {
				if (mangaList != null) {
					notifyStatus();
				}

				if (this.callback != null)
					this.callback.onFailure();

				return;
			}
		}

		// Logged out ends in failure, with a toast unless silent. Otherwise MangaCacheTask takes
		// over.
		UserSessionManager am = UserSessionManager.getInstance();
		if (!am.isLoggedIn()) {
			if (!silent) {
				Toast toast = Toast.makeText(this.context, this.context
						.getResources().getString(R.string.toast_not_login_tip),
						1);
				toast.setGravity(17, 0, 0);
				toast.show();
			}

			if (this.callback != null)
				this.callback.onFailure();
		} else {
			new MangaCacheTask(this).executeCompat(new Void[0]);
		}
	}
}
