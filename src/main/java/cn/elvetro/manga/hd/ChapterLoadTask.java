/*
 * Fills ActivityLocalChapter's list in the background. onPreExecute shows the loading state,
 * doInBackground lists the manga folder's archives off the UI thread, and onPostExecute shows
 * either the empty text or the chapters plus the last-read footer. start is the entry point.
 */
package cn.elvetro.manga.hd;

import android.text.TextUtils;
import android.view.View;

import java.util.Arrays;

import cn.elvetro.manga.cache.PathUtils;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Lists the chapters of an ActivityLocalChapter's manga folder (its subfolders and archives, in
 * volume order); the header then offers the chapter last read.
 */
final class ChapterLoadTask extends CompatAsyncTask {
	final ActivityLocalChapter activity;

	ChapterLoadTask(ActivityLocalChapter activity) {
		this.activity = activity;
	}

	final void start(Void[] params) {
		// The cast passes the array as the varargs array itself instead of wrapping it as one
		// element.
		executeCompat((Object[]) params);
	}

	@Override
	protected final void onPreExecute() {
		activity.statusBox.showLoading();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return PathUtils.listArchives(activity.mangaPath);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String[] names = (String[]) result;
		// A null or empty listing leaves the chapter list untouched and keeps the status box up
		// with the empty text.
		if (names == null || names.length == 0) {
			activity.statusBox.showText(activity.getString(R.string.local_chapter_empty));
			return;
		}
		activity.statusBox.setVisibility(View.GONE);
		activity.chapters.addAll(Arrays.asList(names));
		activity.chapterAdapter.notifyDataSetChanged();
		// The footer stays hidden when downloadPath is null or empty, since there is no chapter
		// last read to offer.
		if (!TextUtils.isEmpty(activity.downloadPath)) {
			activity.footerText.setText(activity.getString(R.string.local_chapter_last_read, activity.downloadPath));
			activity.footerLayout.setVisibility(View.VISIBLE);
		}
	}
}
