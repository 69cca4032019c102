/*
 * Long press shows the grid's item menu for the pressed manga's id. It returns true to consume the
 * event, so no click follows.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.AdapterView;

class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final HDViewUserDownloadGrid grid;

	DownloadItemLongClickListener(HDViewUserDownloadGrid hdviewuserdownloadgrid) {
		grid = hdviewuserdownloadgrid;
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
		HDViewUserDownloadGrid.showItemMenu(grid, ((DownloadTask) grid.items.get(i)).mangaId);
		return true;
	}
}
