/*
 * Turns a grid click position into the tapped manga's id and passes it to the panel's
 * RecomListener.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.MangaInfo;

/**
 * A tapped recommendation goes to the panel's listener.
 */
final class RecomItemClickListener implements AdapterView.OnItemClickListener {
	final ViewSearchRecom panel;

	RecomItemClickListener(ViewSearchRecom panel) {
		this.panel = panel;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click while no listener is set, or at a position at or past the item count, is ignored
		// rather than indexing out of range.
		if (panel.listener != null && position < panel.items.size())
			panel.listener.onMangaClick(((MangaInfo) panel.items.get(position)).mangaId);
	}
}
