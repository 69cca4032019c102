/*
 * Opens the category grid activity for a tapped category, looked up by position in the grid's
 * items, passing its function, name, parameter and sort support as intent extras.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.CategoryItem;

final class MangaGridItemClickListener implements AdapterView.OnItemClickListener {
    final MangaGridView grid;

    MangaGridItemClickListener(MangaGridView pGrid) {
        this.grid = pGrid;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        CategoryItem item = (CategoryItem) this.grid.items.get(i);
        // Only function values up to 100 open a screen; taps on items above 100 do nothing here.
        if (item.function <= 100) {
            Intent intent = new Intent(this.grid.getContext(), HDActivityMangaCategoryGrid.class);
            intent.putExtra("func", item.function);
            intent.putExtra("title", item.name);
            intent.putExtra("param", item.param);
            intent.putExtra("supportsort", item.supportSort);
            this.grid.getContext().startActivity(intent);
        }
    }
}
