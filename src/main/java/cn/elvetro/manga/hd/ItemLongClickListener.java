package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a row of a ViewNetMangaList is not taken, so it ends as a tap.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ViewNetMangaList list;

	ItemLongClickListener(ViewNetMangaList list) {
		this.list = list;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		return false;
	}
}
