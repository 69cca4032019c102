/*
 * Caches the thumbnail and name views of one grid cell, which is handed to the grid's bindItem on
 * each bind.
 */
package cn.elvetro.manga.hd.view;

import android.widget.ImageView;
import android.widget.TextView;

final class LocalFileGridViewHolder {
    LocalFileGridViewHolder(HDViewLocalFileGrid grid) {
        this.grid = grid;
    }

    public ImageView thumbView;
    public TextView nameView;
    final HDViewLocalFileGrid grid;
}
