package cn.elvetro.manga.hd;

import android.view.View;

/**
 * The header's button of ActivityLocalChapter goes on with the chapter last read.
 */
final class ChapterFooterClickListener implements View.OnClickListener {
	final ActivityLocalChapter activity;

	ChapterFooterClickListener(ActivityLocalChapter activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ActivityLocalChapter.openReader(activity, activity.mangaPath, activity.downloadPath, false);
	}
}
