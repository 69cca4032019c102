/*
 * Opens the tapped manga through the grid; a null items list or a position outside it is ignored.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.FileItem;

final class LocalMangaClickListener implements AdapterView.OnItemClickListener {
    LocalMangaClickListener(HDViewLocalMangaGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.grid.items != null && position >= 0 && position < this.grid.items.size()) {
            this.grid.openManga((FileItem) this.grid.items.get(position));
        }
    }

    final HDViewLocalMangaGrid grid;
}
