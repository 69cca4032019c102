/*
 * Handles a choice from the manga action dialog: index 0 opens the manga and index 1 removes it
 * through the grid, while any other index is ignored. The indices must match the order of the
 * dialog's entries.
 */
package cn.elvetro.manga.hd.view;

import android.content.DialogInterface;

import cn.elvetro.manga.logic.FileItem;

final class LocalMangaActionListener implements DialogInterface.OnClickListener {
    LocalMangaActionListener(HDViewLocalMangaGrid grid, FileItem manga) {
        this.grid = grid;
        this.manga = manga;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(which) {
        case 0:
            this.grid.openManga(this.manga);
            break;
        case 1:
            this.grid.removeLocalManga(this.manga); 
            break;
        default:
            break;
        }
    }

    final FileItem manga;
    final HDViewLocalMangaGrid grid;
}
