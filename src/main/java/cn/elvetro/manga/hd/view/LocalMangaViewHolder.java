/*
 * Caches the cover, title and page-info views of one manga cell, so rebinding skips findViewById.
 */
package cn.elvetro.manga.hd.view;

import android.widget.ImageView;
import android.widget.TextView;

final class LocalMangaViewHolder {
    LocalMangaViewHolder(HDViewLocalMangaGrid grid) {
        this.grid = grid;
    }

    public ImageView coverView;
    public TextView titleView;
    public TextView pagesView;
    final HDViewLocalMangaGrid grid;
}
