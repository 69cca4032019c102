/*
 * Reads the activity's folder off the UI thread, keeping the entries that pass its file filter,
 * sorted by path. It then appends them to activity.items, or shows the empty message.
 */
package cn.elvetro.manga.hd;

import android.view.View;

import java.io.File;
import java.util.Arrays;

import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Lists the mangas of an ActivityLocalManga's folder, sorted by name, while its status box shows
 * progress.
 */
final class MangaLoadTask extends CompatAsyncTask {
	final ActivityLocalManga activity;

	MangaLoadTask(ActivityLocalManga activity) {
		this.activity = activity;
	}

	final void start(Void[] params) {
		executeCompat((Object[]) params);
	}

	@Override
	protected final void onPreExecute() {
		activity.statusBox.showLoading();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// listFiles returns null for a missing or unreadable folder, which ends in the empty
		// message just as an empty folder does.
		File[] files = new File(activity.path).listFiles(ActivityLocalManga.createFileFilter());
		if (files != null) {
			Arrays.sort(files);
		}
		return files;
	}

	@Override
	protected final void onPostExecute(Object result) {
		File[] files = (File[]) result;
		if (files == null || files.length == 0) {
			activity.statusBox.showText(activity.getString(R.string.local_manga_empty));
			return;
		}
		activity.statusBox.setVisibility(View.GONE);
		// This appends; earlier items are not cleared here.
		activity.items.addAll(Arrays.asList(files));
		activity.adapter.notifyDataSetChanged();
	}
}
