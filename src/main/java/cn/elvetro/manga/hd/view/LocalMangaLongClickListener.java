/*
 * On a long press, shows the grid's manga menu for the item at that position, ignoring a null
 * items list or an out-of-range position.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.FileItem;

final class LocalMangaLongClickListener implements AdapterView.OnItemLongClickListener {
    LocalMangaLongClickListener(HDViewLocalMangaGrid grid) {
        this.grid = grid;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.grid.items != null && position >= 0 && position < this.grid.items.size()) {
            this.grid.showMangaMenu((FileItem) this.grid.items.get(position));
        }
        // Returning true consumes the long press, even for an ignored position, so no ordinary
        // click follows.
        return true;
    }

    final HDViewLocalMangaGrid grid;
}
