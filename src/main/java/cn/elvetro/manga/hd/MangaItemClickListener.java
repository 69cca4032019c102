package cn.elvetro.manga.hd;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * A manga of ActivityLocalManga: a folder of chapters opens its chapter list, an archive or a
 * folder of pictures opens the reader; one that is gone reloads the list.
 */
final class MangaItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityLocalManga activity;

	MangaItemClickListener(ActivityLocalManga activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		File manga = (File) activity.items.get(position);
		switch (ActivityLocalManga.getPathType(manga.getPath())) {
		case 0:
			Intent intent = new Intent(activity, ActivityLocalChapter.class);
			intent.putExtra("mangaName", manga.getName());
			intent.putExtra("mangaPath", manga.getPath());
			activity.startActivity(intent);
			break;
		case 1:
			ActivityLocalManga.openReader(activity, manga.getPath(), manga.getName());
			break;
		default:
			activity.refresh();
			break;
		}
	}
}
