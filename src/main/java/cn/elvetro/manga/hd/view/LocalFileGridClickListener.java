/*
 * Handles taps in the local file grid. When folderDepth is above zero, position 0 lowers the depth
 * and opens the current file's parent item; every other position goes to handleItemClick.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.AdapterView;

final class LocalFileGridClickListener implements AdapterView.OnItemClickListener {
    LocalFileGridClickListener(HDViewLocalFileGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.grid.folderDepth > 0 && position == 0) {
            // The depth is lowered before openFile runs, so openFile already sees the new value.
            this.grid.folderDepth--;
            this.grid.openFile(this.grid.currentFile.getParentItem());
        } else {
            this.grid.handleItemClick(position); 
        }
    }

    final HDViewLocalFileGrid grid;
}
