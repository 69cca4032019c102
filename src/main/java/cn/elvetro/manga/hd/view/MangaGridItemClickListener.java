package cn.elvetro.manga.hd.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.MangaGroup;

/**
 * Opens the category grid for a tapped group.
 */
final class MangaGridItemClickListener implements AdapterView.OnItemClickListener {
    final MangaGridView grid;

    MangaGridItemClickListener(MangaGridView pGrid) {
        this.grid = pGrid;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        MangaGroup item = (MangaGroup) this.grid.items.get(i);
        // Only func values up to 100 open the category grid. Larger values do nothing here.
        if (item.func <= 100) {
            Intent intent = new Intent(this.grid.getContext(), HDActivityMangaCategoryGrid.class);
            intent.putExtra("func", item.func);
            intent.putExtra("title", item.title);
            intent.putExtra("param", item.param);
            intent.putExtra("supportsort", item.supportSort);
            this.grid.getContext().startActivity(intent);
        }
    }
}
