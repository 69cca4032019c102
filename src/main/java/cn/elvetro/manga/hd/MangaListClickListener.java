package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of a ViewNetMangaList goes to its listener with the row's manga; the footer row
 * is no manga.
 */
final class MangaListClickListener implements AdapterView.OnItemClickListener {
	final ViewNetMangaList list;

	MangaListClickListener(ViewNetMangaList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (list.mangaListener != null && position >= 0 && position < list.items.size())
			list.mangaListener.onMangaClick((MangaItem) list.items.get(position));
	}
}
