/*
 * Opens HDActivityDownloadManager for the tapped manga, passing its id and name as extras.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	final HDViewUserDownloadGrid grid;

	DownloadItemClickListener(HDViewUserDownloadGrid hdviewuserdownloadgrid) {
		grid = hdviewuserdownloadgrid;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Intent intent = new Intent(grid.getContext(), HDActivityDownloadManager.class);
		// The position indexes grid.items directly, so it relies on the adapter showing items in
		// list order.
		intent.putExtra("extra_mangaid", ((DownloadTask) grid.items.get(i)).mangaId);
		intent.putExtra("extra_manganame", ((DownloadTask) grid.items.get(i)).mangaName);
		grid.getContext().startActivity(intent);
	}
}
