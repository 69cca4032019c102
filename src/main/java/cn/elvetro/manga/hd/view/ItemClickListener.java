/*
 * Passes a tapped row's chapter id, state, title and url to the download manager's onItemAction,
 * which handles the tap.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

	final DownloadListAdapter adapter;
	final DownloadItem item; 
	
	ItemClickListener(DownloadListAdapter adapter,
			DownloadItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {
		adapter.activity.onItemAction(item.chapterId, item.state, item.title, item.url);
	}
	
}
