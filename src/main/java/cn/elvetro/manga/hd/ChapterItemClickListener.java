package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chapter of ActivityLocalChapter opens in the reader and becomes the one last read.
 */
final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityLocalChapter activity;

	ChapterItemClickListener(ActivityLocalChapter activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// the header row holds no chapter
		String chapter = (String) parent.getItemAtPosition(position);
		if (chapter != null) {
			ActivityLocalChapter.openReader(activity, activity.mangaPath, chapter, true);
		}
	}
}
