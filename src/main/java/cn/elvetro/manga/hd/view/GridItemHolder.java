/*
 * Holds one category grid cell's cover image and title views, kept in the cell's tag for reuse.
 */
package cn.elvetro.manga.hd.view;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemHolder {
    ImageView cover;
    final MangaGridView grid;
    TextView title;

    GridItemHolder(MangaGridView pGrid) {
        this.grid = pGrid;
    }
}
